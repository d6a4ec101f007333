/*
 * Checks MediaLoader.groupByFolder, which turns a flat list of Image entries into ImageFolder
 * groups. A leading folder holds every entry, and after it come folders named after parent
 * directories. The boolean picks the leading folder's name, as the call with an empty list at the
 * end shows.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gallery.imageselector.entry.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.gallery2.ImageFolder;

/** The image selector's folders: every image first, then one folder per parent directory. */
@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {

    /**
     * Builds an Image in which only the path varies. The other constructor arguments are fixed
     * because grouping is checked by path alone.
     */
    private static Image image(String path) {
        return new Image(path, 0L, "x", 0L, null);
    }

    @Test
    public void imagesAreGroupedByTheirParentFolder() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Image> images = new ArrayList<>();
        images.add(image("/sdcard/DCIM/Camera/a.jpg"));
        images.add(image("/sdcard/Download/b.png"));
        images.add(image("/sdcard/DCIM/Camera/c.jpg"));
        // An empty path still counts in the leading folder, which holds four images, but it adds
        // no folder of its own, so three folders result.
        images.add(image(""));
        ArrayList<ImageFolder> folders = MediaLoader.groupByFolder(context, images, false);
        assertEquals(3, folders.size());
        assertEquals("All images", folders.get(0).getName());
        assertEquals(4, folders.get(0).getImages().size());
        assertEquals("Camera", folders.get(1).getName());
        assertEquals(2, folders.get(1).getImages().size());
        assertEquals("Download", folders.get(2).getName());
        // With an empty list and true, the leading folder still exists and is named for videos.
        assertEquals("All videos", MediaLoader.groupByFolder(context, new ArrayList<>(), true).get(0).getName());
    }
}
