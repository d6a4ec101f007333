/*
 * Exercises ChoseAppsActivity across three request codes, each returning its picks under
 * INTENT_KEY_APPS in a different extra type. The start helper installs the test apps and loads
 * them into the launcher model so the list has rows, then creates and starts the screen without
 * resuming it. clickRow lays the list out so its rows exist and clicks the one with the wanted
 * title.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The app picker returns the picks of its request code: apps as "a;b;" for 68-71, components
 * for the gesture codes 34-37, package names for hidden apps (33).
 */
@RunWith(RobolectricTestRunner.class)
public class ChoseAppsActivityTest {

    private ActivityController<ChoseAppsActivity> start(int requestCode, String oldPkgs) {
        TestLauncherHost.installApps();
        LauncherAppState.getInstance(RuntimeEnvironment.getApplication()).getModel().loadAllApps();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoseAppsActivity.class);
        // The screen expects a list of already selected components; an empty one starts with
        // nothing ticked.
        intent.putParcelableArrayListExtra("bound_selected_apps", new ArrayList<ComponentName>());
        intent.putExtra("bound_request_code", requestCode);
        if (oldPkgs != null) {
            // Package names that start out selected; only the hidden-apps test passes any.
            intent.putExtra("bound_selected_pkg", oldPkgs);
        }
        // Not resumed: onResume reports to Umeng, whose classes the JVM here cannot verify.
        return Robolectric.buildActivity(ChoseAppsActivity.class, intent).create().start();
    }

    private void clickRow(ChoseAppsActivity activity, String title) {
        ListView list = activity.findViewById(R.id.list_view);
        // No window lays the list out here, so it is measured and laid out by hand; 5000 pixels of
        // height leaves room for every row to be made as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row carries its AppInfo as its tag, which is matched by title.
            AppInfo info = (AppInfo) list.getChildAt(i).getTag();
            if (title.contentEquals(info.title)) {
                activity.ItemClick(list.getChildAt(i));
                return;
            }
        }
        // Fails when no row has the title, instead of letting the test go on with nothing clicked.
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void appPicksReturnAsComponentString() {
        ChoseAppsActivity activity = start(68, null).get();
        clickRow(activity, "Maps");
        // The bottom_layout_gone view confirms; request 68 returns one flattened component
        // followed by ";".
        activity.findViewById(R.id.bottom_layout_gone).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(TestLauncherHost.componentOf("Maps").flattenToString() + ";",
                shadow.getResultIntent().getStringExtra(ChoseAppsActivity.INTENT_KEY_APPS));
    }

    @Test
    public void gesturePickNeedsTwoApps() {
        ChoseAppsActivity activity = start(34, null).get();
        clickRow(activity, "Maps");
        activity.findViewById(R.id.bottom_layout_gone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With only one app picked, the confirm is refused and the screen stays open; the second
        // pick lets it finish with two components.
        assertEquals(false, activity.isFinishing());
        clickRow(activity, "Notes");
        activity.findViewById(R.id.bottom_layout_gone).performClick();
        ArrayList<ComponentName> picks = shadowOf(activity).getResultIntent()
                .getParcelableArrayListExtra(ChoseAppsActivity.INTENT_KEY_APPS);
        assertEquals(2, picks.size());
    }

    @Test
    public void hiddenAppsReturnPackageNames() {
        // Maps starts selected through its package, so clicking it again unticks it and only Notes
        // is returned.
        ChoseAppsActivity activity = start(33, "com.example.maps").get();
        clickRow(activity, "Notes");
        clickRow(activity, "Maps");
        activity.findViewById(R.id.bottom_layout_gone).performClick();
        ArrayList<String> pkgs = shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(ChoseAppsActivity.INTENT_KEY_APPS);
        assertEquals("[com.example.notes]", pkgs.toString());
    }
}
