/*
 * Runs WallpaperGame for thirty frames inside a HeadlessApplication, then inspects the
 * WallpaperScreen it shows. Setup writes two tiny PNG layers under a temporary external root and
 * points KKStoreTabHostActivity.externalRootPath at that root. It also stores the layer folder
 * under the preference key the test writes for the game. In the adapter's create, Gdx.gl and
 * Gdx.files are replaced by proxies before game.create, so textures load without a GPU and
 * internal or external paths resolve to real files. Each render counts down a latch that the test
 * thread waits on.
 */
package app.wallpaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The space live wallpaper's game through libGDX's headless backend: the layer pictures of the
 * chosen folder become sprites and the star particles (from the app's assets) run. The headless
 * backend draws nothing: GL calls go to a no-op GL20 that reports every shader as compiled.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperGameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static GL20 noOpGl() {
        // Every GL20 call is answered by this handler; nothing is drawn or recorded.
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            for (int i = 0; args != null && i < args.length; i++) {
                // Query calls return results through an IntBuffer. The absolute put writes 1 at
                // the current position without moving it, so the caller reads 1 there.
                if (args[i] instanceof IntBuffer && ((IntBuffer) args[i]).remaining() > 0) {
                    ((IntBuffer) args[i]).put(((IntBuffer) args[i]).position(), 1);
                }
            }
            Class<?> type = method.getReturnType();
            // Ints come back as 1, so generated handles are nonzero, and booleans come back true.
            // Void calls and calls returning objects get null.
            if (type == int.class) return 1;
            if (type == boolean.class) return true;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }

    /** Internal files are the app's assets, external ones lie under the store's external root. */
    private static Files deviceFiles(Files headless) {
        return (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class}, (proxy, method, args) -> {
            Method target = method;
            if (method.getName().equals("internal")) {
                // The relative path resolves against the working directory, so the test must run
                // from the module folder that contains src/main/assets.
                return headless.absolute(new File("src/main/assets", (String) args[0]).getPath());
            }
            if (method.getName().equals("external")) {
                // externalRootPath is read on every call, so the value the test sets before
                // starting the app takes effect.
                return headless.absolute(new File(KKStoreTabHostActivity.externalRootPath, (String) args[0]).getPath());
            }
            // All other Files methods go straight to the headless implementation.
            return target.invoke(headless, args);
        });
    }

    private static void writePng(File file) throws Exception {
        // The buffer holds two rows, each a filter byte followed by two pixels of four bytes: 2 ×
        // (1 + 8) = 18 bytes.
        byte[] raw = new byte[2 * (1 + 2 * 4)];
        // Indexes 0 and 9, the filter bytes of the two rows, stay 0, and every other byte becomes
        // 0x80.
        for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % 9 == 0 ? 0 : 0x80);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // A single deflate call writes into 256 bytes. The finished stream for 18 input bytes
        // fits, and length holds its real size.
        byte[] zipped = new byte[256];
        int length = deflater.deflate(zipped);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 2, 0, 0, 0, 2, 8, 6, 0, 0, 0});
            byte[] data = new byte[length];
            System.arraycopy(zipped, 0, data, 0, length);
            // Only the used part of the deflate buffer becomes the image data chunk.
            chunk(out, "IDAT", data);
            chunk(out, "IEND", new byte[0]);
        }
    }

    private static void chunk(FileOutputStream out, String type, byte[] data) throws Exception {
        // Each chunk is a four-byte big-endian length, the four-byte type, the data, and then a
        // big-endian CRC32 taken over type and data.
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    @Test
    public void spaceWallpaperLoadsItsLayersAndRunsTheStars() throws Exception {
        File root = tmp.newFolder("external");
        File layers = new File(root, ".ThemePlay/wallpaper/LiveWallpaper/space");
        layers.mkdirs();
        // Two layer files are written, yet the assertions below expect a single sprite, with scale
        // 0.5.
        writePng(new File(layers, "milky_0.5.png"));
        writePng(new File(layers, "my_milky_0.5.png"));
        // This is set before the app starts because the external-file proxy reads it.
        KKStoreTabHostActivity.externalRootPath = root.getPath();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the folder is stored before the game is created.
        context.getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS)
                .edit().putString("pace_wallpaper_res_dir_path", layers.getPath()).commit();

        WallpaperGame game = new WallpaperGame(context);
        // Thirty rendered frames give the star particles time to emit.
        CountDownLatch rendered = new CountDownLatch(30);
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // The swap happens inside create, on the application's own thread, and before
                // game.create, so all GL and file use by the game goes through the proxies.
                Gdx.gl = Gdx.gl20 = noOpGl();
                Gdx.files = deviceFiles(Gdx.files);
                game.create();
                // resize passes the 1080×1920 size to the game before the first render.
                game.resize(1080, 1920);
            }

            @Override
            public void render() {
                game.render();
                rendered.countDown();
            }
        }, new HeadlessApplicationConfiguration());
        try {
            // The test waits up to 20 seconds for the 30 frames. exit in the finally block stops
            // the loop even when the wait fails.
            assertTrue(rendered.await(20, TimeUnit.SECONDS));
        } finally {
            app.exit();
        }
        WallpaperScreen screen = (WallpaperScreen) game.getScreen();
        assertEquals(1, screen.sprites.size);
        assertEquals(0.5f, screen.sprites.first().scale, 0f);
        ParticleEmitter stars = screen.particles.getEmitters().first();
        // The stars' x position shows where the emitter was placed, and the nonzero active count
        // shows it has emitted.
        assertEquals(512f, stars.getX(), 0f);
        assertTrue(stars.getActiveCount() > 0);
    }
}
