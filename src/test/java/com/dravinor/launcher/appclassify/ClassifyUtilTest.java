/*
 * Checks ClassifyUtil.analyzApps on four apps: two packages known to the bundled database, one
 * found only through a registered browse intent, and one that matches nothing. The call returns a
 * map from category name to package names and also records the category on each AppInfo, so both
 * outputs are checked. DrawerCategoryUtil's title and icon lookups for a category close the test.
 */
package com.dravinor.launcher.appclassify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.DrawerCategoryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ClassifyUtilTest {

    /**
     * Builds a bare AppInfo for the current user whose component is the package plus .Main, with
     * its launch intent made from that component.
     */
    private static AppInfo app(String pkg, String title) {
        AppInfo info = new AppInfo();
        info.componentName = new ComponentName(pkg, pkg + ".Main");
        info.intent = AppInfo.makeLaunchIntent(info.componentName);
        info.title = title;
        info.user = Process.myUserHandle();
        return info;
    }

    @Test
    public void classifiesByTheBundledDatabaseThenIntentsAndKeepsTheRestInOther() {
        Context context = RuntimeEnvironment.getApplication();
        // A browser the database does not know moves from "Other" to "Social".
        Intent browse = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://"));
        browse.addCategory(Intent.CATEGORY_DEFAULT);
        browse.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        // Registers the browser activity as a resolver of this http VIEW intent in the shadow
        // package manager, which is how an app absent from the database gets found by intent.
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(browse, browser);

        AppInfo netflix = app("com.netflix.mediaclient", "Netflix");
        AppInfo instagram = app("com.instagram.android", "Instagram");
        AppInfo browserApp = app("org.example.browser", "Browser");
        AppInfo unknown = app("org.example.unknown", "Notes");
        ArrayList<AppInfo> apps = new ArrayList<>();
        apps.add(netflix);
        apps.add(instagram);
        apps.add(browserApp);
        apps.add(unknown);

        // Result keys are category names; each value lists the package names placed in that
        // category.
        HashMap<String, ArrayList<String>> result = ClassifyUtil.analyzApps(context, apps);

        // Database id 10 is "Entertainment"; id 7 folds into "Social".
        assertTrue(result.get("Entertainment").contains("com.netflix.mediaclient"));
        // The same category is also written onto the AppInfo that was passed in.
        assertTrue(netflix.categoryInfos.contains("Entertainment"));
        assertTrue(result.get("Social").contains("com.instagram.android"));
        assertTrue(browserApp.categoryInfos.contains("Social"));
        assertTrue(result.get("Other").contains("org.example.unknown"));
        assertTrue(unknown.categoryInfos.contains("Other"));

        // The category's drawer title and icon.
        assertEquals("Entertainment", DrawerCategoryUtil.getDrawerCateTitle(context, "Entertainment"));
        // An unknown category name falls back to the localized Other title.
        assertEquals(context.getString(R.string.category_other), DrawerCategoryUtil.getDrawerCateTitle(context, "no such category"));
        assertEquals(R.drawable.art_design, DrawerCategoryUtil.getDrawerCateIcon(context, "Entertainment"));
    }
}
