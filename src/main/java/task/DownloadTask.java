/*
 * An AsyncTask whose doInBackground downloads the zip and unpacks it into a sibling .part folder.
 * It then renames that folder to the target and lists the target's files depth-first, in sorted
 * order, into picUrls. The folder's own path is always picUrls' first element, so success means at
 * least one file follows it. onPostExecute reports the result on the main thread, and the caller
 * reads getPicUrls after message 3.
 */
package task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a 3D wallpaper's zip into the preview folder and unpacks it into a folder of its name;
 * the preview then gets the folder and its files (config and layers) as picUrls. Sends 3 to the
 * handler when they are ready, 4 when the download fails. A wallpaper already unpacked is not
 * fetched again.
 */
public final class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private final String url;
    private final File folder;
    private final Handler handler;
    /**
     * May be null. It is dismissed here only on failure, so on success it stays open for whoever
     * handles message 3.
     */
    private final ProgressDialog dialog;
    /**
     * Filled on the background thread and read by the caller once the handler message arrives.
     */
    private final ArrayList<String> picUrls = new ArrayList<>();

    public DownloadTask(String url, String previewPath, String name, Context context, Handler handler, ProgressDialog dialog) {
        this.url = url;
        this.folder = new File(previewPath, name);
        this.handler = handler;
        this.dialog = dialog;
    }

    public ArrayList<String> getPicUrls() {
        return picUrls;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // An existing folder with any entry in it is reused without fetching; a missing or
            // empty one triggers the download.
            if (!folder.isDirectory() || folder.list().length == 0) {
                // Unpacking into a .part sibling means a half-written download never sits at the
                // final path. Only a finished unpack is renamed to folder.
                File part = new File(folder.getPath() + ".part");
                // Clears what an earlier failed attempt left behind.
                deleteAll(part);
                part.mkdirs();
                // The trailing separator makes the check below reject both escapes and look-alike
                // siblings. For part /p/a.part, base is /p/a.part/, so an entry ../b resolving to
                // /p/b is skipped, and so is a path under /p/a.part2.
                String base = part.getCanonicalPath() + File.separator;
                try (InputStream in = new URL(url).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
                    byte[] buffer = new byte[8192];
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                        File out = new File(part, entry.getName());
                        // Directory entries need no handling, because each file creates its own
                        // parent folders.
                        if (entry.isDirectory() || !out.getCanonicalPath().startsWith(base)) {
                            continue;
                        }
                        out.getParentFile().mkdirs();
                        try (OutputStream stream = new FileOutputStream(out)) {
                            // ZipInputStream.read returns -1 at the end of the current entry, not
                            // of the whole archive.
                            for (int n; (n = zip.read(buffer)) != -1; ) {
                                stream.write(buffer, 0, n);
                            }
                        }
                    }
                }
                // Only an empty folder or a non-directory reaches this point, and it is removed so
                // the rename has a free target.
                folder.delete();
                if (!part.renameTo(folder)) {
                    return false;
                }
            }
            picUrls.clear();
            picUrls.add(folder.getPath());
            addFiles(folder);
            // A folder with no files yields only its own path, which counts as failure.
            return picUrls.size() > 1;
        } catch (Exception e) {
            // Any error, network or zip, reports failure. The .part folder stays until the next
            // attempt deletes it.
            return false;
        }
    }

    /**
     * Children are deleted before their parent, so each directory is empty when its own delete
     * runs.
     */
    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private void addFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // File's natural order compares pathnames, so the listed order is the same on every run.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(file);
            } else {
                picUrls.add(file.getPath());
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean ready) {
        if (dialog != null && dialog.isShowing() && !ready) {
            dialog.dismiss();
        }
        // 3 means ready and 4 failure; the message is sent whether or not there is a dialog.
        handler.sendEmptyMessage(ready ? 3 : 4);
    }
}
