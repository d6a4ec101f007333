/*
 * Runs the DIY wallpaper flow end to end against a StandInServer rooted in a temporary folder,
 * which serves the config zips and a sticker image. The home screen opens the editor, the config
 * service downloads the lists, and a sticker is placed. Saving writes a PNG plus a JSON
 * description, and applying sets the system wallpaper and broadcasts the JSON path.
 * NetUtils.serverBase is a static seen by all code under test, so it is swapped before each test
 * and restored after. A second test deletes a lone saved wallpaper and expects a return to the
 * list.
 */
package com.renmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;

import com.renmeria.config.DiyWpaperConfigService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.diy.RenmeRiaFiles;
import app.net.NetUtils;
import server.StandInServer;

/** The DIY wallpaper: new one → a sticker on it → saved files and JSON → applied to the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenmeRiaFlowTest {
    /**
     * Holds the server root; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private String serverBase;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(tmp.newFolder("server"), 0);
        // The previous base is kept so stopServer can put it back; otherwise later tests would
        // still point at a stopped server.
        serverBase = NetUtils.serverBase;
        NetUtils.serverBase = server.base();
    }

    @After
    public void stopServer() {
        server.stop();
        NetUtils.serverBase = serverBase;
    }

    /** One of the DIY config zips the store server hands out. */
    private void serveConfig(String name, String json) throws Exception {
        File zip = new File(server.root, "theme_wallpaper/" + name + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name + ".txt"));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aStickerWallpaperIsSavedAndHandedToTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The sticker's category_name must equal a category the editor shows, so it is taken from
        // the first entry of that string array rather than written out.
        String category = app.getResources().getStringArray(2130903099)[0];
        // The wallpaper and dynamic picture lists are served empty. The sticker list has one
        // entry, whose url points back at this server.
        serveConfig("diy_wallpapers_cfg_cn", "{\"config_version\":2,\"diy_wallpapers\":[]}");
        serveConfig("launcher_sticker_cfg_cn", "{\"config_version\":2,\"launcher_sticker\":[{\"name\":\"heart\",\"category_name\":[\""
                + category + "\"],\"url\":\"" + server.base() + "/sticker/heart.png\"}]}");
        serveConfig("launcher_dynamic_pic_cfg_cn", "{\"config_version\":2,\"launcher_dynamic_pic\":[]}");
        // A 40x40 opaque red image is written where the sticker url points, so the download
        // fetches a real PNG.
        Bitmap heart = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        heart.eraseColor(0xffff0000);
        RenmeRiaEdit.writePng(heart, new File(server.root, "sticker/heart.png").getPath());

        RenmeRiaActivity home = Robolectric.buildActivity(RenmeRiaActivity.class).setup().get();
        home.findViewById(R.id.diy_create).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        RenmeRiaEdit editor = Robolectric.buildActivity(RenmeRiaEdit.class, edit).setup().get();
        // The editor asks for the DIY lists; the service fetches them from the store server.
        Robolectric.setupService(DiyWpaperConfigService.class).onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        for (int i = 0; i < 600 && RenmeRiaFiles.readFileToString(RenmeRiaFiles.stickerConfigPath).isEmpty(); i++) {
            Thread.sleep(50);
        }

        // Checking the sticker tab and idling the main looper lets the category list bind.
        // Position 0 is the single category, and tapping it fills wallpaperRecycler with the one
        // heart sticker.
        editor.tabGroup.check(R.id.rb_sticker_tab);
        shadowOf(Looper.getMainLooper()).idle();
        editor.tabRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stickers = editor.wallpaperRecycler;
        assertEquals(1, stickers.getAdapter().getItemCount());
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the sticker fetches heart.png into stickerDir before it reaches the editor, so
        // the loop idles the main looper while waiting for the sticker list to fill.
        for (int i = 0; i < 600 && editor.editorView.getStickers().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, editor.editorView.getStickers().size());
        assertTrue(new File(RenmeRiaFiles.stickerDir, "heart.png").exists());

        // Saving starts the save screen with the PNG path in the path extra. The JSON goes to
        // diyJsonDir under the PNG's name without extension and is written later, so its length is
        // polled.
        editor.findViewById(R.id.diy_save).performClick();
        Intent saved = shadowOf(editor).getNextStartedActivity();
        String staticPath = saved.getStringExtra("path");
        assertTrue(new File(staticPath).exists());
        File json = new File(RenmeRiaFiles.diyJsonDir + "/" + RenmeRiaFiles.getFileNameWithoutExt(staticPath));
        for (int i = 0; i < 600 && json.length() == 0; i++) {
            Thread.sleep(50);
        }
        JSONObject written = new JSONObject(RenmeRiaFiles.readFileToString(json.getPath()));
        assertEquals("heart", written.getJSONArray("stickers").getJSONObject(0).getString("name"));

        // Apply both sets the system wallpaper bitmap and sends a broadcast. The last broadcast is
        // checked, and its action and extra key are both built from the package name.
        RenmeRiaSaveActivity save = Robolectric.buildActivity(RenmeRiaSaveActivity.class, saved).setup().get();
        save.findViewById(R.id.diy_apply).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent apply = sent.get(sent.size() - 1);
        assertEquals(app.getPackageName() + ".action_apply_live_sticker_wallpaper", apply.getAction());
        assertEquals(json.getPath(), apply.getStringExtra(app.getPackageName() + ".action_diy_wallpaper_jsonpath"));
    }

    @Test
    public void deletingTheLastWallpaperGoesBackToTheList() {
        // A 10x10 PNG in staticWallpaperDir is the only saved wallpaper, so deleting it leaves
        // nothing to show and the save screen goes back to RenmeRiaActivity.
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        String path = RenmeRiaFiles.staticWallpaperDir + "/diy_1.png";
        RenmeRiaEdit.writePng(picture, path);
        RenmeRiaSaveActivity save = Robolectric.buildActivity(RenmeRiaSaveActivity.class,
                new Intent().putExtra("path", path)).setup().get();
        // The confirm listener is called directly with a null dialog and button 0, as a dialog
        // button press would call it. It deletes the file named by the path extra.
        new DeleteConfirmListener(save).onClick(null, 0);
        assertTrue(!new File(path).exists());
        assertEquals(RenmeRiaActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }
}
