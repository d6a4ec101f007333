package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravinor.launcher.widget.SearchWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The launcher's own widgets, picked on the add-widget screen and placed on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherWidgetTest {

    private static LauncherAppWidgetHostView findWidget(Launcher launcher) {
        View v = launcher.getWorkspace().mapOverItems((view, info) -> info instanceof LauncherAppWidgetInfo);
        return (LauncherAppWidgetHostView) v;
    }

    @Test
    public void aPickedLauncherWidgetIsPlacedSavedAndBoundAgainAtTheNextStart() {
        TestLauncherHost.installApps();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        launcher.getWorkspace().performLongClick();
        launcher.findViewById(R.id.widget_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        ArrayList<AppWidgetProviderInfo> custom = pick.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO);
        ArrayList<Bundle> extras = pick.intent.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS);
        assertEquals(5, custom.size());
        assertEquals(custom.size(), extras.size());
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
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, result);
        LauncherAppWidgetHostView hostView = findWidget(launcher);
        assertNotNull(hostView);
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
        assertEquals(lp.cellX, boundLp.cellX);
        assertEquals(lp.cellY, boundLp.cellY);
        assertEquals(4, boundLp.cellHSpan);
    }
}
