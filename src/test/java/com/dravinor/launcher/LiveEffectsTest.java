/*
 * Checks live effects on the home screen under Robolectric: items picked in the effect panel
 * opened over the drag layer, magic finger effects drawn where a touch lands, finger effects
 * listed from a node list fetched over HTTP, a photo effect limited to one page, and a neon light
 * applied from its picker activity. Choices are checked through default shared preferences and the
 * visibility of the launcher's two effect layers, mLiveEffectView and mLiveEffectSurfaceView.
 * Drawing is checked by rendering a view into a bitmap under native graphics and looking for any
 * non-transparent pixel. Panel items are tapped through tapItem, which scrolls the grid first so
 * the holder exists.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.liveEffect.LiveEffectContainerView;
import com.dravinor.launcher.views.EffectContainerView;
import com.lib.liveeffect.LiveEffectSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The effects panel from the home screen's effect button, and a group picker's apply, both
 * ending in the effect shown over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveEffectsTest {

    private static String pref(String key) {
        // Unset keys read as "none", so a choice that was never saved reads as "none".
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "none");
    }

    /**
     * Looks only at direct children of the group and returns the first EffectContainerView, or
     * null if the panel is not open.
     */
    private static EffectContainerView findPanel(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EffectContainerView) {
                return (EffectContainerView) group.getChildAt(i);
            }
        }
        return null;
    }

    private static void tapItem(RecyclerView grid, int position) {
        // RecyclerView binds holders only for positions on screen, so without the scroll and idle
        // findViewHolderForAdapterPosition could return null.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " shown", holder);
        // Clicks the item's fl_item view, then runs the work the click posted.
        holder.itemView.findViewById(R.id.fl_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingFromTheEffectsPanelSavesItAndShowsItOverTheHomeScreen() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // No effect is shown at the start.
        assertEquals(View.GONE, launcher.mLiveEffectView.getVisibility());

        launcher.mEffectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EffectContainerView panel = findPanel(launcher.getDragLayer());
        assertNotNull(panel);
        // The panel's second child is a pager whose first page holds the live effect grid.
        RecyclerView live = (LiveEffectContainerView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0);

        // "blow bubbles", a GL particle effect.
        tapItem(live, 6);
        assertEquals("blow bubbles", pref("pref_live_effect_name"));
        assertEquals(View.VISIBLE, launcher.mLiveEffectView.getVisibility());
        // Only one layer shows at a time: the GL layer is visible and the canvas layer hidden.
        assertEquals(View.GONE, launcher.mLiveEffectSurfaceView.getVisibility());

        // The water drop, a canvas effect: the GL layer goes, the canvas layer shows it.
        tapItem(live, 11);
        assertEquals("waterdrop", pref("pref_live_effect_name"));
        assertEquals(View.GONE, launcher.mLiveEffectView.getVisibility());
        assertEquals(View.VISIBLE, launcher.mLiveEffectSurfaceView.getVisibility());

        // A group opens its picker instead of being applied.
        tapItem(live, 1);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LiveEffectSettingActivity.class.getName(), started.getComponent().getClassName());
        // Type 0 is passed on, and the saved name is unchanged: opening a group applies nothing.
        assertEquals(0, started.getIntExtra("extra_type", -1));
        assertEquals("waterdrop", pref("pref_live_effect_name"));

        panel.close();
        // After close the panel is no longer a child of the drag layer.
        assertTrue(findPanel(launcher.getDragLayer()) == null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void magicFingerPickedInThePanelDrawsAlongTheFinger() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // showEffectPanel opens the same panel as the effect button.
        launcher.showEffectPanel();
        shadowOf(Looper.getMainLooper()).idle();
        EffectContainerView panel = findPanel(launcher.getDragLayer());
        ViewGroup pager = (ViewGroup) panel.getChildAt(1);
        ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView fingers = pager.findViewById(R.id.magic_finger_local);
        assertTrue(fingers instanceof com.dravinor.launcher.fingerslideanim.MagicFingerContainerView);
        tapItem(fingers, 1);
        assertEquals("cute3", PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_magic_finger_position_name", null));

        assertTrue("a bubble near the finger", drawsAtTouch(launcher));
    }

    /** A touch on the home screen at (100, 300): whether its finger view draws near it. */
    private static boolean drawsAtTouch(Launcher launcher) {
        View finger = launcher.getFingerAnimView();
        long t = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the frame is drawn with no idle in between, so what counts
        // is what the finger view draws in direct response. The 50..150 by 250..350 search box is
        // a 50 pixel margin around the touch, read in the finger view's own frame, which must
        // already be laid out since createBitmap throws on a zero size.
        launcher.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(finger.getWidth(), finger.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        finger.draw(new android.graphics.Canvas(frame));
        boolean drawn = false;
        for (int y = 250; y < 350 && !drawn; y++) {
            for (int x = 50; x < 150 && !drawn; x++) {
                drawn = android.graphics.Color.alpha(frame.getPixel(x, y)) != 0;
            }
        }
        return drawn;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedMagicFingersAreListedInTheFingerTabAndPickingOnePlaysIt() throws Exception {
        java.io.File root = java.nio.file.Files.createTempDirectory("magic-finger").toFile();
        // Serves the files under root at server.base(); the finally block stops it.
        server.StandInServer server = new server.StandInServer(root, 0);
        // The static node list address is saved so the finally block can restore it after pointing
        // it at the local server.
        String node = app.iconshape.PreferenceStyleable.magicFingerNodeName;
        try {
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            // A 24 by 24 yellow PNG, zipped as star.png into res/stars.zip, which is both the
            // node's preview and its resource.
            android.graphics.Bitmap star = android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888);
            star.eraseColor(android.graphics.Color.YELLOW);
            star.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            new java.io.File(root, "res").mkdirs();
            try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new java.io.File(root, "res/stars.zip")))) {
                out.putNextEntry(new java.util.zip.ZipEntry("star.png"));
                out.write(png.toByteArray());
            }
            String zip = server.base() + "/res/stars.zip?v=1";
            new java.io.File(root, "mf").mkdirs();
            // The node list holds one node, stars, whose preview is the zip's address and whose
            // resources list star.
            java.nio.file.Files.write(new java.io.File(root, "mf/nodes.json").toPath(), ("{\"version\":\"2\",\"nodes\":[{\"name\":\"stars\",\"preview\":\"" + zip
                    + "\",\"resources\":{\"type\":1,\"data\":[\"star\"]}}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            app.iconshape.PreferenceStyleable.magicFingerNodeName = server.base() + "/mf/nodes.json/";

            TestLauncherHost.installApps();
            ActivityController<Launcher> controller = TestLauncherHost.startLauncher();
            Launcher launcher = controller.get();
            launcher.showEffectPanel();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup pager = (ViewGroup) findPanel(launcher.getDragLayer()).getChildAt(1);
            ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(3, false);
            RecyclerView downloaded = pager.findViewById(R.id.magic_finger_downloaded);
            // "none" first, then the list from the server; the preview zip comes down when shown.
            for (int i = 0; i < 100 && (downloaded.getAdapter().getItemCount() < 2
                    || app.preview.PreviewCache.PreviewLoader.loadPreviewBitmap(launcher, "star", zip) == null); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, downloaded.getAdapter().getItemCount());
            tapItem(downloaded, 1);
            assertEquals("stars", pref("pref_magic_finger_position_name"));

            View preview = pager.findViewById(R.id.magic_finger_preview);
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            preview.draw(new android.graphics.Canvas(frame));
            boolean drawn = false;
            // Samples every second pixel in each direction; any non-transparent one counts as the
            // star's preview burst.
            for (int y = 0; y < frame.getHeight() && !drawn; y += 2) {
                for (int x = 0; x < frame.getWidth() && !drawn; x += 2) {
                    drawn = android.graphics.Color.alpha(frame.getPixel(x, y)) != 0;
                }
            }
            assertTrue("the downloaded star's preview burst", drawn);

            // The home screen's finger view plays it too, and again after a restart, when the
            // panel's list holds only "none" until the saved node list is read.
            findPanel(launcher.getDragLayer()).close();
            assertTrue("the downloaded star at the finger", drawsAtTouch(launcher));
            // The first launcher is taken through pause, stop and destroy before the new start.
            controller.pause().stop().destroy();
            // Replacing the repository's items with an empty list clears what it holds in memory,
            // so the drawing after the restart has to come from saved data.
            com.lib.liveeffect.fingerslideanim.MagicFingerRepository.replaceItems(new java.util.ArrayList<>());
            assertTrue("the downloaded star after a restart", drawsAtTouch(TestLauncherHost.startLauncher().get()));
        } finally {
            app.iconshape.PreferenceStyleable.magicFingerNodeName = node;
            server.stop();
        }
    }

    /** The canvas layer's first effect, drawn twice 600 ms apart (a fade's length): the pixels the second frame paints. */
    @SuppressWarnings("unchecked")
    private static int paintedByCanvasEffect(Launcher launcher) throws Exception {
        // Reads the private effects list of LiveEffectSurfaceView by reflection and takes its
        // first holder; get(0) throws if no effect was loaded.
        java.lang.reflect.Field field = com.lib.liveeffect.LiveEffectSurfaceView.class.getDeclaredField("effects");
        field.setAccessible(true);
        app.effect.ThemeEffectHolder holder = ((java.util.ArrayList<app.effect.ThemeEffectHolder>) field.get(launcher.mLiveEffectSurfaceView)).get(0);
        // Initialized at 360 by 640, the same size as the bitmap it draws into.
        holder.initialize(360, 640);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888);
        holder.draw(new android.graphics.Canvas(frame));
        // A real 600 ms sleep, not looper time, between the two draws.
        Thread.sleep(600);
        // Clears the first frame so only the second draw's pixels are counted.
        frame.eraseColor(0);
        holder.draw(new android.graphics.Canvas(frame));
        int painted = 0;
        // Samples every second pixel both ways, at most 180 * 320 = 57600 points.
        for (int y = 0; y < 640; y += 2) {
            for (int x = 0; x < 360; x += 2) {
                painted += android.graphics.Color.alpha(frame.getPixel(x, y)) != 0 ? 1 : 0;
            }
        }
        return painted;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoEffectShowsOnlyOnThePageItsSettingsChose() throws Exception {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "pendulum.png");
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pendulums, set to show on page 1 only.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_photo_effect_name", "pendulums")
                .putString("pref_picture_effect_picture_path_pendulums", picture.getPath())
                .putInt("pref_picture_effect_display_screen_pendulums", 0).commit();
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        Workspace workspace = launcher.getWorkspace();
        // A second page is added when the apps fit on one, so a page without the effect exists.
        if (workspace.getPageCount() < 2) {
            workspace.insertNewWorkspaceScreen(99);
        }

        workspace.setCurrentPage(1);
        // On page index 1 the effect paints nothing.
        assertEquals(0, paintedByCanvasEffect(launcher));
        workspace.setCurrentPage(0);
        assertTrue(paintedByCanvasEffect(launcher) > 0);
    }

    @Test
    public void applyingANeonLightInItsPickerShowsItOnTheHomeScreen() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        assertEquals(View.GONE, launcher.mLiveEffectSurfaceView.getVisibility());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveEffectSettingActivity.class)
                .putExtra("extra_type", 4).putExtra("extra_tab", 1);
        // The picker is built directly with its extras, not opened from the launcher, and set up
        // to the resumed state.
        ActivityController<LiveEffectSettingActivity> picker = Robolectric.buildActivity(LiveEffectSettingActivity.class, intent).setup();
        // Apply saves the choice, broadcasts it and finishes the picker; the idle delivers the
        // broadcast.
        picker.get().findViewById(R.id.iv_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(picker.get().isFinishing());
        assertEquals("neon_light", pref("pref_edge_effect_name"));
        assertEquals("lamb1", pref("pref_neon_light_live_effect_name"));
        // The broadcast reached the launcher's receiver, LauncherBroadcastReceiver, which shows the neon light
        // on its canvas layer.
        boolean taken = false;
        // getReceiversForIntent lists the receivers registered for the action; taken becomes true
        // if any of them is a LauncherBroadcastReceiver.
        for (android.content.BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("action_change_live_effect_item"))) {
            taken |= receiver instanceof LauncherBroadcastReceiver;
        }
        assertTrue(taken);
        assertEquals(View.VISIBLE, launcher.mLiveEffectSurfaceView.getVisibility());
        // A non-null first bitmap shows the neon light's image was loaded, not only that the layer
        // was made visible.
        assertFalse(launcher.mLiveEffectSurfaceView.getFirstBitmapInfo() == null);
    }
}
