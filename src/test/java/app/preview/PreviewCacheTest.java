/*
 * Tests PreviewCache.PreviewLoader against a StandInServer serving a temporary folder. fetchNodes
 * downloads a JSON node list and reports it through onNetwork. It stores the list's version under
 * "magic_fingerversion", and a later call answers onCache from the saved copy. showPreview
 * downloads a zip of preview pictures and sets the named one as an ImageView background, after
 * which loadPreviewBitmap returns it. The results arrive asynchronously, so the tests poll while
 * idling the main looper.
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.lib.request.NodeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServer;

/** The magic finger's previews: the node list fetched (and cached) and preview zips unpacked. */
@RunWith(RobolectricTestRunner.class)
public class PreviewCacheTest {
    /**
     * A fresh folder per test is the server's root, so files written under it become downloadable.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File root;

    @Before
    public void startServer() throws Exception {
        root = tmp.newFolder("server");
        server = new StandInServer(root, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Records node names separately per delivery path, so a test can tell whether a list came from
     * the network or from the cache.
     */
    private static final class Nodes implements PreviewCache.NodeCallback<Object> {
        final List<String> network = new ArrayList<>();
        final List<String> cache = new ArrayList<>();

        @Override
        public void onNetwork(ArrayList<NodeBean<Object>> value) {
            for (NodeBean<Object> node : value) network.add(node.getName());
        }

        @Override
        public void onCache(ArrayList<NodeBean<Object>> value) {
            for (NodeBean<Object> node : value) cache.add(node.getName());
        }
    }

    @Test
    public void nodesComeFromTheServerAndAreCachedWithTheirVersion() throws Exception {
        File list = new File(root, "mf/nodes.json");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "{\"version\":\"4\",\"nodes\":[{\"name\":\"stars\",\"resources\":{}},{\"name\":\"heart\",\"resources\":{}}]}"
                .getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        String base = server.base() + "/mf/nodes.json/";

        Nodes first = new Nodes();
        PreviewCache.PreviewLoader.fetchNodes(app, base, first, Object.class);
        // The stored version is the sign that the network fetch finished. The preference file and
        // key are the names the loader writes.
        SharedPreferences versions = app.getSharedPreferences("req_pref_name", 0);
        // This runs up to 100 rounds of a 50 ms sleep plus main-looper idling. Callbacks posted to
        // the main thread run, and the wait ends as soon as a version appears.
        for (int i = 0; i < 100 && versions.getInt("magic_fingerversion", 0) == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("stars", "heart"), first.network);
        // On the first fetch there is no cached list, so onCache is never called.
        assertTrue(first.cache.isEmpty());
        // The JSON version is the string "4", yet it is stored and read back as the int 4.
        assertEquals(4, versions.getInt("magic_fingerversion", 0));

        Nodes second = new Nodes();
        PreviewCache.PreviewLoader.fetchNodes(app, base, second, Object.class);
        // There is no wait before this check, so the cached list must reach onCache during the
        // call itself.
        assertEquals(List.of("stars", "heart"), second.cache);
    }

    @Test
    public void showPreviewDownloadsTheZipAndShowsThePreviewInTheWaitingView() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The picture is 6×4, so the later width check of 6 shows that this same picture came
        // back.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File zip = new File(root, "res/stars.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("star.png"));
            out.write(png.toByteArray());
        }
        Application app = RuntimeEnvironment.getApplication();
        String url = server.base() + "/res/stars.zip?v=20240101";
        // Before showPreview nothing has been downloaded, so loading by name gives null.
        assertEquals(null, PreviewCache.PreviewLoader.loadPreviewBitmap(app, "star", url));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // The name "star" matches the zip entry star.png without its extension.
        PreviewCache.PreviewLoader.showPreview(activity, view, "star", url);
        // This polls as the node test does, about 5 s at most, until the background is set.
        for (int i = 0; i < 100 && view.getBackground() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getBackground());
        // After the download, the same name and URL load the unpacked picture.
        Bitmap bitmap = PreviewCache.PreviewLoader.loadPreviewBitmap(app, "star", url);
        assertEquals(6, bitmap.getWidth());
    }
}
