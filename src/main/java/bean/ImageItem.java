/*
 * Holds a 3D wallpaper's file list and derives picUrls and a drawable name from it. Callers fill
 * paths and then call prepare, because picUrls is a copy that does not follow later changes. The
 * list fields are final, but their contents are not.
 */
package bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A 3D (parallax) wallpaper: its layer files, or the address it is downloaded from. Type 1001
 * is a wallpaper built into the app's assets.
 */
public class ImageItem implements Serializable {

    public static final int TYPE_INTERNAL = 1001;

    /** The wallpaper's files: its config and its layer pictures. */
    public final ArrayList<String> paths = new ArrayList<>();
    /** What the 3D view loads: the folder, then the files. */
    public final ArrayList<String> picUrls = new ArrayList<>();
    private int type;
    private String name;
    private String downloadUrl;
    private String previewUrl;
    private boolean prime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public boolean isPrime() {
        return prime;
    }

    /** Fills picUrls from paths: the folder of the first file, then every file. */
    public void prepare() {
        // Cleared first so repeated calls don't duplicate entries. ["/w/cfg.txt", "/w/a.png"]
        // gives ["/w", "/w/cfg.txt", "/w/a.png"]. A first path with no slash, or only a leading
        // one, adds no folder.
        picUrls.clear();
        if (!paths.isEmpty()) {
            String first = paths.get(0);
            int slash = first.lastIndexOf('/');
            if (slash > 0) {
                picUrls.add(first.substring(0, slash));
            }
            picUrls.addAll(paths);
        }
    }

    /** The drawable of the first layer picture, by its file name without the extension. */
    public String getDrawableName() {
        for (String path : paths) {
            if (path.endsWith(".png") || path.endsWith(".jpg")) {
                // "/w/layer1.png" gives "layer1"; the match is case-sensitive, so ".PNG" files are
                // skipped.
                String file = path.substring(path.lastIndexOf('/') + 1);
                return file.substring(0, file.lastIndexOf('.'));
            }
        }
        return null;
    }
}
