/*
 * Works the launcher's content provider through the application's ContentResolver; a built
 * Launcher serves only as the context for the drawer runnables. One test stores and reads back a
 * favorite, runs the drawer-category update and sync runnables against the drawer_category table,
 * and asks the provider for the next category id. The other test fills one cell and calls
 * placeShortcuts to see which packages become new home-screen items and where they land.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher's content provider: saved items, drawer categories and their ids, and the
 * placing of bound shortcuts in free home screen cells.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Registers a launchable Main activity for the package in the package manager shadow, so it
     * counts as an installed app.
     */
    private void addApp(String pkg) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_MAIN);
        filter.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void itemsAndDrawerCategoriesAreStoredAndNewCategoryIdsFollowTheLast() throws Exception {
        ContentValues item = new ContentValues();
        item.put("title", "Mail");
        item.put("container", -100);
        item.put("screen", 0);
        item.put("cellX", 1);
        item.put("cellY", 2);
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, item);
        // The row is found by its title, and its stored cellY is read back.
        try (Cursor c = resolver.query(LauncherSettings.Favorites.CONTENT_URI, null, "title = ?", new String[]{"Mail"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("cellY")));
        }

        // The drawer's categories, as the model's runnables write them: insert with a new id,
        // update in place, delete when empty.
        Uri categories = Uri.parse("content://" + LauncherSettings.AUTHORITY + "/drawer_category");
        Launcher launcher = org.robolectric.Robolectric.buildActivity(Launcher.class).get();
        LauncherModel.DrawerCategoryInfo info = new LauncherModel.DrawerCategoryInfo(new ComponentName("a.b", "a.b.Main"));
        info.categoryList.add("Social");
        ArrayList<Object> list = new ArrayList<>();
        list.add(info);
        // The update runnable inserts the category row, which gets id 1 in the empty table.
        new DrawerCategoryUpdateRunnable(list, resolver, categories, launcher).run();
        info.categoryList.add("Games");
        // The sync runnable changes that row in place, so there is still one row, holding the list
        // joined by commas.
        new DrawerCategorySyncRunnable(list, resolver, categories, launcher).run();
        try (Cursor c = resolver.query(categories, null, null, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getLong(c.getColumnIndexOrThrow("_id")));
            assertEquals("Social,Games", c.getString(c.getColumnIndexOrThrow("category")));
        }
        // The provider's call method gives the next id after the last one used: 1 is taken, so it
        // returns 2.
        assertEquals(2, resolver.call(LauncherSettings.Settings.CONTENT_URI, "generate_new_drawer_cate_id", null, null).getLong("value"));
        info.categoryList.clear();
        // An empty category list makes the sync delete the row.
        new DrawerCategorySyncRunnable(list, resolver, categories, launcher).run();
        try (Cursor c = resolver.query(categories, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }

        try {
            // A path the provider does not know throws IllegalArgumentException; if the query
            // answers instead, the next line fails the test.
            resolver.query(Uri.parse("content://" + LauncherSettings.AUTHORITY + "/secrets"), null, null, null, null);
            throw new AssertionError("unknown table answered");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void boundShortcutsFillFreeCellsAndSkipAppsAlreadyOnTheHomeScreen() {
        addApp("com.example.one");
        addApp("com.example.two");
        addApp("com.example.three");
        // The first cell is taken, and app two is already on the home screen.
        ContentValues item = new ContentValues();
        // App two's launch intent takes cell (0,0) of screen 0, so app two is already on the home
        // screen.
        item.put("container", -100);
        item.put("screen", 0);
        item.put("cellX", 0);
        item.put("cellY", 0);
        item.put("intent", AppInfo.makeLaunchIntent(new ComponentName("com.example.two", "com.example.two.Main")).toUri(0));
        resolver.insert(LauncherSettings.Favorites.CONTENT_URI, item);

        ArrayList<ItemInfo> placed = LauncherProvider.placeShortcuts(context,
                Arrays.asList("com.example.one", "com.example.two", context.getPackageName(), "not.installed", "com.example.three"));
        assertEquals(2, placed.size());
        ShortcutInfo one = (ShortcutInfo) placed.get(0);
        assertEquals("com.example.one", one.getTargetComponent().getPackageName());
        assertEquals(1, one.cellX);
        assertEquals(0, one.cellY);
        assertEquals(2, placed.get(1).cellX);
        // Each placed shortcut comes with an icon bitmap.
        assertFalse(one.iconBitmap == null);
    }
}
