/*
 * Tests store pages. The icon-shape category grid and the wallpaper category grid show the
 * expected first tags. The sort dialog lists three orders and saves the chosen index under
 * theme_latest_sort. Themes delivered by ThemeLatestCallback on a background thread reach the list
 * only through the main looper. FlowLayout wraps tags below the tallest tag of the line before.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.util.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.theme.ThemeDataBeans;

/**
 * The store's category pages show their grids; the theme tab's sort dialog lists its three orders;
 * the filter's tags wrap into lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTabActivityTest {

    /**
     * Measures the grid exactly 1080 by 10000 and lays it out at that size, so it creates child
     * views for its items before they are inspected.
     */
    private static GridView laidOut(View page, int id) {
        GridView grid = page.findViewById(id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 10000);
        return grid;
    }

    @Test
    public void categoryGridsShowTheirNamesAndTheSortDialogItsOrders() {
        ThemeTabActivity themes = Robolectric.buildActivity(ThemeTabActivity.class).setup().get();
        GridView shapes = laidOut(themes.categoryView, R.id.gridview_icontheme);
        assertEquals("Square", shapes.getChildAt(0).getTag());
        // Six shape cells are created as children, and the first is tagged Square.
        assertEquals(6, shapes.getChildCount());

        themes.findViewById(R.id.menu_help).performClick();
        ListView orders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, orders.getCount());
        // Picks the second order, position 1 with id 1, which must be stored as 1.
        orders.performItemClick(null, 1, 1);
        assertEquals(1, themes.getSharedPreferences("store_pref_file", 0).getInt("theme_latest_sort", 0));

        // The wallpaper tab's category page, as WallpaperTabActivity makes it.
        WallpaperTabActivity wallpapers = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        // Built by hand and given onCreate, as WallpaperTabActivity would build it.
        WallpaperCategoryView categories = new WallpaperCategoryView(wallpapers, null, 0);
        categories.onCreate();
        assertEquals("Native", laidOut(categories, R.id.grid_view).getChildAt(0).getTag());
    }

    @Test
    public void loadedLatestThemesReachTheListOnTheUiThread() throws Exception {
        ThemeLatestView latest = new ThemeLatestView(Robolectric.buildActivity(ThemeTabActivity.class).setup().get(), null);
        ArrayList<ThemeDataBeans> loaded = new ArrayList<>();
        loaded.add(new ThemeDataBeans());
        // The loader's callback runs on a background thread, as HttpTasks.runThen calls it.
        Thread loader = new Thread(() -> new ThemeLatestCallback(latest, loaded).back(""));
        loader.start();
        loader.join();
        // The callback posts its results, so the list stays empty until the main looper runs.
        assertEquals(0, latest.themes.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, latest.themes.size());
    }

    @Test
    public void filterTagsWrapBelowTheTallestTagOfTheLineBefore() {
        Context context = RuntimeEnvironment.getApplication();
        View popup = LayoutInflater.from(context).inflate(R.layout.popup_theme_filter, null);
        FlowLayout tags = popup.findViewById(R.id.filter_style);
        // Each tag is 200 wide in a 300-wide layout, so every tag starts a new line: tops are 0,
        // 40 and 40 + 100 = 140, and the height is 140 + 40 = 180.
        int[] heights = {40, 100, 40};
        View[] tag = new View[heights.length];
        for (int i = 0; i < tag.length; i++) {
            // Added as NewThemeTabActivity adds its tags, without layout params.
            tag[i] = new View(context);
            tags.addView(tag[i]);
            // Size is set after addView because the tag has layout params only once it is added.
            tag[i].getLayoutParams().width = 200;
            tag[i].getLayoutParams().height = heights[i];
        }
        tags.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 300, tags.getMeasuredHeight());
        assertEquals(40, tag[1].getTop());
        assertEquals(140, tag[2].getTop());
        assertEquals(180, tags.getMeasuredHeight());
    }
}
