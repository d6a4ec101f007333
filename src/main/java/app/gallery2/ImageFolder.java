/*
 * Groups Image entries under a folder name. addImage accepts only non-null images with a non-empty
 * path and creates the list on the first accepted image.
 */
package app.gallery2;

import com.gallery.imageselector.entry.Image;

import java.util.ArrayList;

public final class ImageFolder {
    private String name;

    private ArrayList<Image> images;

    public ImageFolder(String name) {
        this.name = name;
    }

    public ImageFolder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    /**
     * Returns silently on a null image or an empty path. getImages returns null until then if the
     * one-argument constructor was used.
     */
    public void addImage(Image image) {

        if (null == image) return;
        String path = image.getPath();
        if (null == path || (path.length() <= 0) ) {
            return;
        }
        if (null == images) {
            images = new ArrayList<Image>();
        }
        images.add(image);
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }
}
