/*
 * Drives the shared quick ball manager under Robolectric through its overlay life. The ball view
 * appears only when drawing over other apps is allowed. Each menu item either forwards a global
 * action to the bound accessibility service or, with the service off, starts its settings helper.
 * A finished screenshot shows a thumbnail and a saved label before the ball returns. Every test
 * reaches the same QuickBallManager instance, so tearDown removes each window the tests can
 * create. release() and enableService() are the shared steps the tests call before asserting.
 */
package com.dravinor.launcher.quickball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityService;
import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityServiceOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The floating quick ball: shown with the overlay permission, its menu acting through the service. */
@RunWith(RobolectricTestRunner.class)
public class QuickBallManagerTest {

    private Application app;
    private QuickBallManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // getInstance returns one shared manager, so the views it holds are cleared in tearDown
        // rather than by making a new manager.
        manager = QuickBallManager.getInstance();
    }

    @After
    public void tearDown() {
        // All three removals run after every test because the manager outlives it; a ball left
        // showing would break the next test's null check on homeView.
        manager.doReMove(app);
        manager.removeHomeView(app);
        manager.removeScreenShotResultContainer(app);
    }

    /**
     * Sends a lone ACTION_UP at (0,0), with no ACTION_DOWN before it, straight to the view's
     * onTouchEvent. It then runs the main looper, so work the view posts on release has run before
     * the caller asserts.
     */
    private static void release(View view) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the two values the service check reads together: the accessibility flag at 1 and this
     * app's service as the only listed one. QuickBallAccessibilityServiceTest shows that leaving
     * either out counts as off.
     */
    private void enableService() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, QuickBallAccessibilityService.class).flattenToString());
    }

    @Test
    public void ballNeedsTheOverlayPermissionAndItsMenuReachesTheService() {
        // Without the overlay permission createHomeView adds nothing and homeView stays null; the
        // same call made after granting it creates the ball.
        ShadowSettings.setCanDrawOverlays(false);
        manager.createHomeView(app);
        assertNull(manager.homeView);

        ShadowSettings.setCanDrawOverlays(true);
        manager.createHomeView(app);
        assertNotNull(manager.homeView);
        assertTrue(manager.isWindowShowing());

        enableService();
        // The service is connected before the menu is used, since posted actions reach it only
        // while bound; onUnbind at the end stops it taking more.
        QuickBallAccessibilityService service = Robolectric.setupService(QuickBallAccessibilityService.class);
        service.onServiceConnected();
        // A fresh menu view is built before every tap, and the items are pressed in the order
        // home, back, menu to match the expected list below.
        manager.createMenuView(app);
        release(manager.menuView.findViewById(R.id.quick_ball_item_home));
        manager.createMenuView(app);
        release(manager.menuView.findViewById(R.id.quick_ball_item_back));
        manager.createMenuView(app);
        release(manager.menuView.findViewById(R.id.quick_ball_item_menu));
        // The menu item is recorded as GLOBAL_ACTION_RECENTS, and actions appear in tap order.
        assertEquals(java.util.Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME,
                AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS),
                shadowOf(service).getGlobalActionsPerformed());
        service.onUnbind(new Intent());
    }

    @Test
    public void withTheServiceOffTheMenuOpensItsSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        // With accessibility switched off and no service listed, the home item cannot be
        // performed. The manager instead starts the helper activity with the extra that makes it
        // open the system accessibility settings.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        manager.createHomeView(app);
        manager.createMenuView(app);
        release(manager.menuView.findViewById(R.id.quick_ball_item_home));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, QuickBallAccessibilityServiceOpenHelper.class), started.getComponent());
        assertEquals("action_start_accessibility_setting", started.getStringExtra("action"));
    }

    @Test
    public void screenshotShowsItsThumbnailThenTheBallComesBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // An 8x8 PNG in the app's files directory gives finishScreenShot a decodable file at the
        // path set below.
        File shot = new File(app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Starting with no ball lets the final assertion show that finishing the screenshot is
        // what brings it back.
        manager.removeHomeView(app);
        manager.setLastScreenShotURL(shot.getPath());
        manager.finishScreenShot();
        ImageView image = manager.screenShotResultContainer.findViewById(R.id.screenshot_image);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The clock is advanced in two steps. By 800 ms the saved label is visible; by 3.8 s in
        // total the result panel has been removed and the ball recreated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(View.VISIBLE, manager.screenShotResultContainer.findViewById(R.id.screenshot_saved).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(manager.screenShotResultContainer);
        assertNotNull(manager.homeView);
    }
}
