/*
 * Exercises network helpers against a StandInServer. NetUtils.serverUrl moves a request onto
 * NetUtils.serverBase while keeping its path and query. HttpTasks.fetch hands a body, or null on
 * failure, to its callback asynchronously. An assistant like reaches the server as a vote file.
 * The file also drives NetUtils' connectivity monitor through the network callback registered with
 * Robolectric's ConnectivityManager shadow, and checks PathParser2 and StoragePermissions. Because
 * serverBase is static, the After method resets it so later tests are not pointed at a stopped
 * server.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;

import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantItemHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetHelpersTest {
    private StandInServer server;

    @After
    public void stop() {
        // Only the first test creates a server, so the field can be null here.
        if (server != null) server.stop();
        NetUtils.serverBase = "http://localhost:8731";
    }

    @Test
    public void requestsGoToTheBaseUrlAndAnswerOnTheWorkers() throws Exception {
        server = new StandInServer(0);
        NetUtils.serverBase = server.base();
        // Only scheme and host are swapped; the path and the query string survive the rewrite
        // unchanged.
        assertEquals(server.base() + "/cfg/get_new_cfg.php?x=1", NetUtils.serverUrl("http://203.0.113.10/cfg/get_new_cfg.php?x=1"));

        server.put("news.txt", "fresh");
        // A blocking queue carries the asynchronous callbacks' values to the test thread, and each
        // poll waits up to ten seconds for one.
        ArrayBlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        HttpTasks.fetch(server.base() + "/news.txt", new Bundle(), answers::add);
        assertEquals("fresh", answers.poll(10, TimeUnit.SECONDS));
        // a failed request answers null
        HttpTasks.fetch(server.base() + "/missing", null, result -> answers.add(String.valueOf(result)));
        // String.valueOf turns the null result into the text "null", which the queue can hold.
        assertEquals("null", answers.poll(10, TimeUnit.SECONDS));

        // the assistant's like goes out as a vote with its name
        AssistantItem item = new AssistantItem();
        item.setName("YOYO");
        AssistantItemHelper.setLikeNumAddOrMin(RuntimeEnvironment.getApplication(), item, true);
        File votes = new File(server.root, "votes/assistant/YOYO");
        // The vote is sent asynchronously, so this waits up to 100 × 50 ms = 5 s for the file to
        // gain content before reading it.
        for (int i = 0; i < 100 && votes.length() == 0; i++) Thread.sleep(50);
        assertEquals("1", new String(Files.readAllBytes(votes.toPath())));
    }

    @Test
    public void aLostNetworkCountsAsOffline() {
        Application app = RuntimeEnvironment.getApplication();
        // Disposing before init removes any registration left from earlier, so the callback taken
        // below is the one initMonitor adds.
        NetUtils.dispose(app);
        NetUtils.initMonitor(app);
        Network wifi = ShadowNetwork.newInstance(1);
        ConnectivityManager.NetworkCallback callback = shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().iterator().next();
        // The monitor is driven by calling its callback directly, as the system would on a network
        // change.
        callback.onAvailable(wifi);
        assertTrue(NetUtils.hasNetwork());
        callback.onLost(wifi);
        assertFalse(NetUtils.hasNetwork());
        NetUtils.dispose(app);
    }

    @Test
    public void pathDataAndStoragePermission() {
        RectF bounds = new RectF();
        Path path = PathParser2.parse("M2 3L12 3L12 8Z");
        path.computeBounds(bounds, true);
        // The closed triangle's bounds span x from 2 to 12 and y from 3 to 8.
        assertEquals(new RectF(2, 3, 12, 8), bounds);
        // numbers run together ("12-5") and a short arc drawn with sweep flag 0
        PathParser2.parse("M2 3L12-5").computeBounds(bounds, true);
        // The minus sign starts a new number, so "12-5" reads as x 12, y -5, and the top becomes
        // -5.
        assertEquals(new RectF(2, -5, 12, 3), bounds);
        PathParser2.parse("M0 0A10 10 0 0 0 4 0").computeBounds(bounds, true);
        // Only the right edge is checked; it lands on the arc's end point x = 4 within 0.01.
        assertEquals(4f, bounds.right, 0.01f);

        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants no runtime permissions by default, so storage reads as denied until
        // the shadow grants READ_EXTERNAL_STORAGE.
        assertFalse(StoragePermissions.isStorageGranted(app));
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(StoragePermissions.isStorageGranted(app));
    }
}
