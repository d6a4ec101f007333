package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The store's category pages show their grids; the theme tab's sort dialog lists its three orders. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTabActivityTest {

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
        assertEquals(6, shapes.getChildCount());

        themes.findViewById(R.id.menu_help).performClick();
        ListView orders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(3, orders.getCount());
        orders.performItemClick(null, 1, 1);
        assertEquals(1, themes.getSharedPreferences("store_pref_file", 0).getInt("theme_latest_sort", 0));

        // The wallpaper tab's category page, as WallpaperTabActivity makes it.
        WallpaperTabActivity wallpapers = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
        WallpaperCategoryView categories = new WallpaperCategoryView(wallpapers, null, 0);
        categories.onCreate();
        assertEquals("Native", laidOut(categories, R.id.grid_view).getChildAt(0).getTag());
    }
}
