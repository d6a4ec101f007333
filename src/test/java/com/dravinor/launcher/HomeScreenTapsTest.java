/*
 * Drives the started launcher through taps on its home screen and checks where each tap leads.
 * Before every test, setUp installs the test apps and starts the launcher. send delivers a
 * broadcast scoped to the app's package, then drains the main looper so the receivers have run
 * before any assertion. tapFunction places a function shortcut the way the function picker does,
 * through the static FunctionSelectActivity target cell, then clicks it and reads the next started
 * activity.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.welrovan.live2dndk.Live2dSurfaceViewTest;
import com.welrovan.live2dndk.setting.AssistantItemHelper;
import com.welrovan.live2dndk.setting.AssistantSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Taps on the home screen: the function shortcuts, a dock app of a kind, the Live2D assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTapsTest {

    private Launcher launcher;

    @Before
    public void setUp() {
        TestLauncherHost.installApps();
        launcher = TestLauncherHost.startLauncher().get();
    }

    /**
     * Scoping the intent to the launcher's own package keeps it to the app's receivers. Idling the
     * main looper afterwards makes delivery synchronous for the test.
     */
    private void send(Intent intent) {
        launcher.sendBroadcast(intent.setPackage(launcher.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the function as FunctionSelectActivity does, taps it and gives the screen it started. */
    private String tapFunction(String name) {
        // Only page zero is used. getVacantCellBottomToTop writes the column and row of a free
        // cell into cell. The static FunctionSelectActivity fields must be set before the
        // broadcast, because the add receiver places the shortcut at that screen and cell.
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        int[] cell = new int[2];
        page.getVacantCellBottomToTop(cell);
        FunctionSelectActivity.mScreenId = launcher.getWorkspace().getIdForScreen(page);
        FunctionSelectActivity.mCellX = cell[0];
        FunctionSelectActivity.mCellY = cell[1];
        send(new Intent("intent_add_shoutcut").putExtra("intent_add_shoutcut", name));
        // The cell just filled now holds the new shortcut view, which is clicked directly.
        page.getChildAt(cell[0], cell[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each tap sees only its own
        // start. Null means the tap started no activity.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void functionShortcutsOpenWhatTheirFunctionOpensElsewhere() {
        assertEquals("com.dravinor.launcher.setting.SettingsActivity", tapFunction("Pie setting"));
        assertEquals("com.welrovan.theme.store.ThemeTabActivity", tapFunction("Theme"));
        assertEquals("com.welrovan.theme.store.WallpaperTabActivity", tapFunction("wallpaper"));
        assertEquals("com.evmeria.store.Wallpaper3dPreview", tapFunction("3d_parallax"));
        assertEquals("com.dravinor.launcher.assistant.AssistantSettingActivity", tapFunction("assistant"));
        // All apps starts no activity; instead it moves the launcher into STATE_APPS, which the
        // next line checks.
        assertNull(tapFunction("All apps"));
        assertEquals(Launcher.STATE_APPS, launcher.mState);
    }

    @Test
    public void aDockAppOfAKindSeveralAppsHandleAsksOnceWhichToUse() {
        // Dialer becomes a second handler for ACTION_DIAL, so the phone slot at hotseat cell (0,0)
        // has two candidates.
        TestLauncherHost.installApp("Dialer");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(TestLauncherHost.componentOf("Dialer"), dial);
        // Reloading and waiting for the model lets it see the new intent filter before the hotseat
        // is read.
        launcher.mModel.startLoader();
        TestLauncherHost.waitForModel(launcher);
        View phone = launcher.getHotseat().getChildAt(0, 0);
        phone.performClick();
        // With no saved default, the tap opens a chooser dialog and starts nothing; the chooser
        // lists the two handlers.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(2, chooser.getListView().getCount());
        // The list order is not fixed, so the Dialer row is found by its label: if row 0 reads
        // Dialer, pick 0, otherwise pick 1.
        int dialer = "Dialer".contentEquals((CharSequence) chooser.getListView().getItemAtPosition(0)) ? 0 : 1;
        shadowOf(chooser).clickOnItem(dialer);
        assertEquals(TestLauncherHost.componentOf("Dialer"), shadowOf(launcher).getNextStartedActivity().getComponent());
        // The choice is both started and saved under default_dialer_cn as the component's string
        // form.
        assertEquals(TestLauncherHost.componentOf("Dialer").toString(),
                android.preference.PreferenceManager.getDefaultSharedPreferences(launcher).getString("default_dialer_cn", null));
        // With the default saved, a tap starts it.
        phone.performClick();
        // The latest dialog is still the first chooser, so the second tap opened no new one.
        assertSame(chooser, ShadowDialog.getLatestDialog());
        assertEquals(TestLauncherHost.componentOf("Dialer"), shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    @Test
    public void theLive2dAssistantTakesTheLaunchersTouches() {
        // Switching to the YOYO assistant by broadcast puts in place the Live2D view that then
        // takes the touches dispatched to the activity.
        send(new Intent("broadcast_change_live2d_model")
                .putExtra("assistant_item", AssistantItemHelper.getLocalAssistantItemByName(launcher, "YOYO")));
        // Two fingers spread from 100 to 200 px: the model doubles its size.
        launcher.dispatchTouchEvent(Live2dSurfaceViewTest.event(MotionEvent.ACTION_DOWN, 100, 100));
        // Scale is the current span over the starting span. With the second pointer at 200 the
        // span is 100; moving it to 300 makes the span 200, and 200 / 100 = 2.
        launcher.dispatchTouchEvent(Live2dSurfaceViewTest.event(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        launcher.dispatchTouchEvent(Live2dSurfaceViewTest.event(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        launcher.dispatchTouchEvent(Live2dSurfaceViewTest.event(MotionEvent.ACTION_UP, 100, 100));
        // The resulting scale is stored in the assistant preferences and is compared within 1e-4.
        assertEquals(2f, AssistantSetting.getPrefAssistantScale(launcher), 1e-4f);
    }
}
