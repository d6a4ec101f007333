/*
 * Checks the launcher's own widgets under Robolectric: the overview's widget button opens the
 * system picker with the launcher's custom providers attached, a picked result is placed, saved
 * and bound again after a restart, and the memory-cleaning widgets report freed memory in a
 * dialog. Memory figures come from the ActivityManager shadow, which setAvailableMemory
 * overwrites. Each clean check sets a before value, lets the widget read it, sets an after value,
 * and parses the megabytes from the dialog text. place skips the picker and calls
 * completeAddAppWidget directly.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.TextView;

import com.dravinor.launcher.wallpaperchange.WallpaperChangeWidget;
import com.dravinor.launcher.widget.BoostWidget;
import com.dravinor.launcher.widget.RocketCleanWidget;
import com.dravinor.launcher.widget.SearchWidget;
import com.dravinor.launcher.widget.custom.RocketClearViewIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import extra.boost.dialog.PopupAdDialog;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

/** The launcher's own widgets, picked on the add-widget screen and placed on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherWidgetTest {

    /**
     * First workspace item whose info is a LauncherAppWidgetInfo; each test adds at most one
     * widget, so the first is the one just placed.
     */
    private static LauncherAppWidgetHostView findWidget(Launcher launcher) {
        View v = launcher.getWorkspace().mapOverItems((view, info) -> info instanceof LauncherAppWidgetInfo);
        return (LauncherAppWidgetHostView) v;
    }

    @Test
    public void aPickedLauncherWidgetIsPlacedSavedAndBoundAgainAtTheNextStart() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // The long press opens the overview that holds the widget button.
        launcher.getWorkspace().performLongClick();
        launcher.findViewById(R.id.widget_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        // The launcher's own widgets travel in two parallel extras lists, info and extras at the
        // same index.
        ArrayList<AppWidgetProviderInfo> custom = pick.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO);
        ArrayList<Bundle> extras = pick.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS);
        assertEquals(8, custom.size());
        assertEquals(custom.size(), extras.size());
        // The last match wins; search stays -1 if SearchWidget is missing, and get(-1) then
        // throws.
        int search = -1;
        for (int i = 0; i < custom.size(); i++) {
            if (custom.get(i).provider.getClassName().equals(SearchWidget.class.getName())) {
                search = i;
            }
        }
        assertEquals(launcher.getString(R.string.search_engine), custom.get(search).label);

        // The picker hands back the picked widget's extras with the widget id.
        Intent result = new Intent().putExtras(extras.get(search))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // receiveResult pairs the result with the original request intent and delivers it to the
        // launcher's onActivityResult.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, result);
        LauncherAppWidgetHostView hostView = findWidget(launcher);
        assertNotNull(hostView);
        // One child: the widget's content view inside its host.
        assertEquals(1, hostView.getChildCount());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) hostView.getLayoutParams();
        assertEquals(4, lp.cellHSpan);
        assertEquals(1, lp.cellVSpan);

        TestLauncherHost.flushWorker();
        Launcher again = TestLauncherHost.startLauncher().get();
        LauncherAppWidgetHostView bound = findWidget(again);
        assertNotNull(bound);
        assertEquals(SearchWidget.class.getName(), ((LauncherAppWidgetInfo) bound.getTag()).providerName.getClassName());
        assertEquals(1, bound.getChildCount());
        CellLayout.LayoutParams boundLp = (CellLayout.LayoutParams) bound.getLayoutParams();
        // After the restart the widget keeps its cell and its four-cell width.
        assertEquals(lp.cellX, boundLp.cellX);
        assertEquals(lp.cellY, boundLp.cellY);
        assertEquals(4, boundLp.cellHSpan);
    }

    @Test
    public void theWallpaperChangerThatTheLauncherPlacedIsBoundAgainAtTheNextStart() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // The broadcast is limited to the launcher's own package; the idle delivers it and runs
        // the placement.
        launcher.sendBroadcast(new Intent("uri_change_wallpaper").setPackage(launcher.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findWidget(launcher).getChildAt(0) instanceof WallpaperChangeWidget);
        TestLauncherHost.flushWorker();
        Launcher again = TestLauncherHost.startLauncher().get();
        assertTrue(findWidget(again).getChildAt(0) instanceof WallpaperChangeWidget);
    }

    /**
     * Overwrites the shadow's memory info: availMem as given, totalMem from
     * MediaSessionCompat.getTotalMemorytoLong, the same total the checks derive their numbers
     * from.
     */
    private static void setAvailableMemory(Launcher launcher, long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        info.totalMem = MediaSessionCompat.getTotalMemorytoLong();
        shadowOf((ActivityManager) launcher.getSystemService(Launcher.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Places the launcher widget of the given kind in the first free cell of the first page. */
    private static View place(Launcher launcher, Class<?> kind) {
        LauncherAppWidgetProviderInfo widget = null;
        // The last matching custom widget wins; widget stays null if none matches.
        for (LauncherAppWidgetProviderInfo info : LauncherAppWidgetHost.getCustomWidgets(launcher)) {
            if (kind.isInstance(info.customWidget)) {
                widget = info;
            }
        }
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        ItemInfo cell = new ItemInfo();
        cell.container = ItemInfo.CONTAINER_DESKTOP;
        cell.screenId = launcher.getWorkspace().getIdForScreen(page);
        int[] xy = new int[2];
        // findCellForSpan fills xy with a free 1 by 1 cell; the check fails here if the page is
        // full.
        assertTrue(page.findCellForSpan(xy, 1, 1));
        cell.cellX = xy[0];
        cell.cellY = xy[1];
        // Placed with CUSTOM_WIDGET_ID instead of an id allocated from the widget host.
        launcher.completeAddAppWidget(LauncherAppWidgetInfo.CUSTOM_WIDGET_ID, cell, null, widget);
        // Past the widget's own refresh, a second after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Returns the widget's content view, the host's first child.
        return findWidget(launcher).getChildAt(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBoostCircleFreesMemoryAndTellsHowMuch() throws InterruptedException {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        long total = MediaSessionCompat.getTotalMemorytoLong();
        // Half the memory is available before the clean.
        setAvailableMemory(launcher, total / 2);
        View boost = place(launcher, BoostWidget.class);
        // The clean frees a quarter of the memory.
        setAvailableMemory(launcher, total / 4 * 3);
        boost.findViewById(R.id.clear_loadingcircle).performClick();
        String message = "";
        // Polls up to 100 times, a real 20 ms sleep plus 100 ms of looper time, until the latest
        // PopupAdDialog's title holds a digit; the sleep gives work off the main thread time to
        // post back.
        for (int i = 0; i < 100 && !message.matches(".*\\d.*"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof PopupAdDialog) {
                message = ((TextView) dialog.findViewById(R.id.boost_dialog_title)).getText().toString();
            }
        }
        // Removing digits on both sides checks that the text around the number matches the
        // free_cpu_toast format, whatever number it holds.
        assertEquals(launcher.getString(R.string.free_cpu_toast, 0).replaceAll("[0-9]", ""), message.replaceAll("[0-9]", ""));
        // Joins every digit in the message into one number, so the format is expected to hold a
        // single number.
        long shownMb = Long.parseLong(message.replaceAll("[^0-9]", ""));
        // total / 4 shifted right by 20 is the freed amount in MiB: for a 4 GiB total that is
        // 1024, and a difference of 1 is allowed for rounding.
        assertTrue(message, Math.abs(shownMb - ((total / 4) >> 20)) <= 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRocketCleanWidgetFreesMemoryAndTellsHowMuch() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        long total = MediaSessionCompat.getTotalMemorytoLong();
        setAvailableMemory(launcher, total / 2);
        RocketClearViewIcon icon = (RocketClearViewIcon) place(launcher, RocketCleanWidget.class);
        // Clicking the icon's child at index 1 starts the clean.
        icon.getChildAt(1).performClick();
        // The clean frees a quarter of the memory: the widget has taken its figure before the
        // clean (the update broadcast is delivered first), and reads the new one at the end.
        new android.os.Handler(Looper.getMainLooper()).post(() -> setAvailableMemory(launcher, total / 4 * 3));
        // Three seconds of looper time for the clean to finish and show its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        long freedMb = (total / 4) >> 20;
        String message = ((TextView) dialog.findViewById(R.id.boost_dialog_title)).getText().toString();
        // freedMb is formatted in only to produce the surrounding text; digits are removed from
        // both sides before comparing.
        assertEquals(launcher.getString(R.string.clean_memory_notifier, (int) freedMb).replaceAll("[0-9]", ""),
                message.replaceAll("[0-9]", ""));
        long shownMb = Long.parseLong(message.replaceAll("[^0-9]", ""));
        assertTrue(Math.abs(shownMb - freedMb) <= 1);
    }
}
