/*
 * Starts the real launcher with five apps installed, opens the drawer and inspects its views
 * directly for each drawer style, hidden list and sort mode. startLauncher writes the drawer
 * prefs, installs the apps with spaced install times, waits for the model and opens the drawer.
 * The helpers icons, titles and child then read the rendered rows. Horizontal tests read the paged
 * drawer's CellLayouts, while vertical tests lay the RecyclerView out at a fixed size so its rows
 * exist as children. titles is also used by AllAppsMenuDialogsTest.
 */
package com.dravinor.launcher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.TestLauncherHost;
import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.category.CategoryLayout;
import com.dravinor.launcher.allapps.horizontal.AppsCustomizePagedView;
import com.dravinor.launcher.setting.DrawerCategorySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The drawer from the home screen lists the installed apps that are not hidden, in the paged
 * drawer or the vertical list as the drawer-style setting says, and a tap starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AllAppsContainerViewTest {

    /**
     * Installed in this order, so Notes is the oldest and Camera the newest; sorted by name they
     * run Camera, Clock, Maps, Notes, Weather.
     */
    private static final String[] APPS = {"Notes", "Clock", "Maps", "Weather", "Camera"};

    /**
     * Uses sort mode 0, which is by name, the first entry of the style dialog's sort list.
     */
    static Launcher startLauncher(String drawerStyle, String hidden) {
        return startLauncher(drawerStyle, hidden, 0);
    }

    /** Starts the launcher with APPS installed, each a second after the one before it. */
    private static Launcher startLauncher(String drawerStyle, String hidden, int sortMode) {
        // hidden lists package names, each ended by ';', e.g. "com.example.weather;"; sortMode 0
        // is by name, 1 most used and 2 newest installed, the row indices of the style dialog's
        // sort list.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ui_drawer_style", drawerStyle).putString("pref_hide_apps", hidden)
                .putInt("ui_drawer_sort_mode", sortMode)
                .putBoolean("pref_first_run_welcome", false).commit();
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int i = 0; i < APPS.length; i++) {
            TestLauncherHost.installApp(APPS[i]);
            // Install times of 0, 1000, 2000, 3000 and 4000 ms give the newest-installed sort a
            // strict order.
            spm.getInternalMutablePackageInfo(TestLauncherHost.componentOf(APPS[i]).getPackageName()).firstInstallTime = 1000L * i;
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        TestLauncherHost.waitForModel(launcher);
        launcher.showAppsView();
        // 200 ms of looper time lets the work posted by opening the drawer run before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return launcher;
    }

    /**
     * Collects icons page by page in child order, so an index counts across the whole drawer.
     */
    private static ArrayList<BubbleTextView> icons(AppsCustomizePagedView drawer) {
        ArrayList<BubbleTextView> icons = new ArrayList<>();
        for (int p = 0; p < drawer.getPageCount(); p++) {
            ViewGroup items = ((CellLayout) drawer.getPageAt(p)).getShortcutsAndWidgets();
            for (int i = 0; i < items.getChildCount(); i++) {
                icons.add((BubbleTextView) items.getChildAt(i));
            }
        }
        return icons;
    }

    @Test
    public void horizontalDrawerListsAppsAndTapStartsOne() {
        // Weather is hidden, which leaves four icons by name; index 2 is Maps.
        Launcher launcher = startLauncher("horizontal", "com.example.weather;");
        AllAppsContainerView appsView = launcher.getAppsView();
        assertTrue(launcher.isAppsViewVisible());
        AppsCustomizePagedView drawer = appsView.mAppsCustomizePagedView;
        ArrayList<String> titles = new ArrayList<>();
        for (BubbleTextView icon : icons(drawer)) {
            titles.add(icon.getText().toString());
        }
        assertEquals(Arrays.asList("Camera", "Clock", "Maps", "Notes"), titles);

        BubbleTextView maps = icons(drawer).get(2);
        maps.performClick();
        // The click goes through startActivity, so the shadow records the intent instead of
        // launching anything.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TestLauncherHost.componentOf("Maps"), started.getComponent());
    }

    @Test
    public void horizontalDrawerLongPressPutsTheAppOnTheHomeScreen() {
        Launcher launcher = startLauncher("horizontal", "");
        // The current home page, whose children the long press is expected to add to.
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(launcher.getWorkspace().getCurrentPage());
        ViewGroup items = page.getShortcutsAndWidgets();
        int before = items.getChildCount();
        // Index 2 is Maps with nothing hidden; the long press closes the drawer and adds Maps as
        // that page's last child.
        assertTrue(icons(launcher.getAppsView().mAppsCustomizePagedView).get(2).performLongClick());
        assertFalse(launcher.isAppsViewVisible());
        assertEquals(before + 1, items.getChildCount());
        assertEquals("Maps", ((BubbleTextView) items.getChildAt(before)).getText().toString());
    }

    @Test
    public void horizontalDrawerFollowsTheStoreWhenTheMostUsedChange() {
        Launcher launcher = startLauncher("horizontal", "", 1);
        AllAppsContainerView appsView = launcher.getAppsView();
        AppsCustomizePagedView drawer = appsView.mAppsCustomizePagedView;
        // By name while nothing was used: Camera, Clock, Maps, Notes, Weather.
        icons(drawer).get(4).performClick();
        // Index 4 is Weather and index 3 is Notes. The drawer keeps its order until updateMostApps
        // runs, so Weather is counted twice and Notes once.
        icons(drawer).get(4).performClick();
        icons(drawer).get(3).performClick();
        // After the refresh, used apps come first by count (Weather 2, Notes 1) and the rest stay
        // in name order.
        appsView.updateMostApps();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ArrayList<String> titles = new ArrayList<>();
        for (BubbleTextView icon : icons(drawer)) {
            titles.add(icon.getText().toString());
        }
        assertEquals(Arrays.asList("Weather", "Notes", "Camera", "Clock", "Maps"), titles);
    }

    @Test
    public void verticalDrawerListsAppsAndTapStartsOne() {
        // Clock is hidden, so the list is Camera, Maps, Notes, Weather and child 3 is Weather.
        Launcher launcher = startLauncher("vertical", "com.example.clock;");
        AllAppsContainerView appsView = launcher.getAppsView();
        // The flag is static, so every drawer instance shares it.
        assertFalse(AllAppsContainerView.mIsHorizontalDrawer);
        assertNull(appsView.mAppsCustomizePagedView);
        AllAppsRecyclerView list = appsView.getMainAllAppsRecyclerView();
        assertEquals(View.VISIBLE, list.getVisibility());
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((BubbleTextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Camera", "Maps", "Notes", "Weather"), titles);

        list.getChildAt(3).performClick();
        assertEquals(TestLauncherHost.componentOf("Weather"), shadowOf(launcher).getNextStartedActivity().getComponent());

        // The set-default banner above the list stays hidden: this launcher is the default home.
        AllAppsSetDefaultDesktopView banner = AllAppsSetDefaultDesktopView.getInstance();
        assertEquals(View.GONE, banner.findViewById(R.id.ll_content).getVisibility());
        // No top padding is reserved above the list while the banner is gone.
        assertEquals(0, list.getPaddingTop());
    }

    /**
     * Measuring and laying out at 1080×1920 makes the RecyclerView create a child for each visible
     * row; the titles are then read in child order.
     */
    static ArrayList<String> titles(AllAppsRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((BubbleTextView) list.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void sortSettingOrdersTheListNewestOrMostUsedFirst() {
        // APPS install order: Notes, Clock, Maps, Weather, Camera (newest).
        Launcher launcher = startLauncher("vertical", "com.example.clock;", 2);
        AllAppsContainerView appsView = launcher.getAppsView();
        AllAppsRecyclerView list = appsView.getMainAllAppsRecyclerView();
        // Newest first with Clock hidden: Camera 4000, Weather 3000, Maps 2000, Notes 0.
        assertEquals(Arrays.asList("Camera", "Weather", "Maps", "Notes"), titles(list));

        // Switches to most used. The children keep the newest-first order until the next layout,
        // so child 3 is Notes and child 2 is Maps.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit().putInt("ui_drawer_sort_mode", 1).commit();
        list.getChildAt(3).performClick();
        list.getChildAt(2).performClick();
        list.getChildAt(3).performClick();
        // Notes was started twice and Maps once; the unused Camera and Weather follow in name
        // order.
        appsView.updateMostApps();
        assertEquals(Arrays.asList("Notes", "Maps", "Camera", "Weather"), titles(list));
    }

    @Test
    @Config(shadows = app.effect.ThemeRendererTest.BitmapWallpaperManager.class)
    public void backgroundStyleColoursTheDrawerOrBlursTheWallpaper() throws Exception {
        // Written before the drawer is first shown, so the first layout already uses the Black
        // style's ColorDrawable.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_drawer_bg_color_style", "Black").commit();
        Launcher launcher = startLauncher("vertical", "");
        AllAppsContainerView appsView = launcher.getAppsView();
        assertEquals(0xFF202020, ((ColorDrawable) appsView.getBackground()).getColor());

        // A solid red wallpaper, set through WallpaperManager, which BitmapWallpaperManager
        // shadows for this test, so a blur of it stays red.
        Bitmap wallpaper = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.RED);
        WallpaperManager.getInstance(launcher).setBitmap(wallpaper);
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putString("pref_drawer_bg_color_style", "Blur wallpaper").commit();
        // Closing and reopening the drawer makes it apply the changed style.
        launcher.showWorkspace();
        launcher.showAppsView();
        Bitmap blurred = ((BitmapDrawable) appsView.getBackground()).getBitmap();
        int pixel = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(pixel) > 150 && Color.green(pixel) < 50);
    }

    /**
     * Returns the first direct child of the given type, or null if there is none; it does not
     * search deeper.
     */
    private static <T> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void verticalDrawerShowsCategoryTabsAndATabShowsItsApps() {
        Launcher launcher = startLauncher("vertical", "");
        AllAppsContainerView appsView = launcher.getAppsView();
        // Waits up to 30 s of wall time, advancing the looper 50 ms per round, until the drawer's
        // category map has entries.
        long end = System.currentTimeMillis() + 30000;
        while (appsView.mAllItemMap.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AllAppsPagedView pages = child(appsView, AllAppsPagedView.class);
        CategoryLayout tabs = child(appsView, CategoryLayout.class);
        // A fixed layout, so the paged view and the tab strip have their children.
        appsView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        appsView.layout(0, 0, 1080, 1920);
        // Camera is a photography app, Clock a tool ("lock"): each a category page after "ALL".
        assertTrue(appsView.mAllItemMap.containsKey("Photography"));
        // mAH holds one adapter per category page. Page 0 is ALL, so there is one more page than
        // categories, and two more tabs: ALL, the categories, and the settings tab at the end.
        int categories = pages.mAH.length;
        assertEquals(1 + categories, pages.getPageCount());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2 + categories, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Tab i and page i belong to mAH[i - 1], because index 0 is ALL; the search starts at the
        // first category.
        int photo = 1;
        while (!"Photography".equals(pages.mAH[photo - 1].categoryKey)) {
            photo++;
        }
        tabs.getChildAt(photo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two frames: the page scroll ends, then the page settles.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        appsView.draw(canvas);
        appsView.draw(canvas);
        assertEquals(photo, pages.getCurrentPage());
        assertTrue(tabs.getChildAt(photo).isSelected());
        AllAppsRecyclerView list = (AllAppsRecyclerView) pages.getPageAt(photo);
        assertEquals(Arrays.asList("Camera"), titles(list));

        // The last tab opens the category settings; hiding Photography there takes its page away.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DrawerCategorySettingActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent, so the settings screen gets whatever the drawer put in
        // it.
        DrawerCategorySettingActivity settings = Robolectric.buildActivity(DrawerCategorySettingActivity.class, started).setup().get();
        String title = DrawerCategoryUtil.getDrawerCateTitle(launcher, "Photography");
        // The rows list is the first RecyclerView directly under the root of the content view.
        RecyclerView rows = child((ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0), RecyclerView.class);
        // Row 0 is skipped; in each row, child 1 holds the title and child 3 is the control that
        // hides the category.
        for (int i = 1; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (title.equals(((TextView) row.getChildAt(1)).getText().toString())) {
                row.getChildAt(3).performClick();
            }
        }
        // Regaining window focus, as on return from the settings screen, makes the drawer rebuild
        // its pages.
        appsView.getRootView().dispatchWindowFocusChanged(true);
        assertEquals(categories, pages.getPageCount());
        for (AllAppsPagedView.AdapterHolder holder : pages.mAH) {
            assertFalse("Photography".equals(holder.categoryKey));
        }
    }
}
