/*
 * Keeps the launcher's data in one SQLite file with two tables, and serves query, insert, update
 * and delete on whichever table the first path segment of the uri names. Writes that change rows
 * notify observers of the uri, and each query cursor watches its uri, so open cursors learn of
 * later changes. call() gives out new drawer-category ids. The static helpers build ShortcutInfo
 * items for free home screen cells, either from usage statistics or from a ranked list plus
 * default apps. Both pass their package list to placeShortcuts, which reads the current home
 * screen through the content resolver and takes the page size from getGrid.
 */
package com.dravinor.launcher;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dravinor.launcher.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The launcher's database: the home screen and dock items ("favorites") and the drawer
 * categories of each app ("drawer_category"), one table per first path segment of the uri.
 */
public class LauncherProvider extends ContentProvider {

    /**
     * SQLiteOpenHelper keeps this file in the app's databases directory.
     */
    static final String DATABASE_NAME = "launcher.db";
    static final String TABLE_FAVORITES = "favorites";
    static final String TABLE_DRAWER_CATEGORY = "drawer_category";
    /** call(): a new id for a drawer category row, in the Bundle under "value". */
    static final String METHOD_NEW_DRAWER_CATE_ID = "generate_new_drawer_cate_id";

    /**
     * Created in onCreate; no database is opened until the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DatabaseHelper mOpenHelper;

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Version 1, so the helper's onCreate below runs only when the file does not exist
            // yet.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each row is one item: container tells the home screen from the dock, screen, cellX
            // and cellY give its cell and spanX and spanY its size; rank is 0 unless set.
            db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " itemType INTEGER, icon BLOB, container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER,"
                    + " spanX INTEGER, spanY INTEGER, rank INTEGER NOT NULL DEFAULT 0, profileId INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_DRAWER_CATEGORY + " (_id INTEGER PRIMARY KEY, componentName TEXT,"
                    + " profileId INTEGER, category TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Opening is left to the first request, so creating the provider costs no disk work.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Whitelists the table name, because it is concatenated into SQL; a uri with no path segment,
     * or any other name, throws IllegalArgumentException. Only the first segment is read, so
     * .../favorites/12 still addresses the whole table and rows are picked by selection alone.
     */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLE_FAVORITES.equals(table) && !TABLE_DRAWER_CATEGORY.equals(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public String getType(Uri uri) {
        // Both tables report a directory type, including for a uri with an id appended.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No groupBy or having, so the caller's selection and sortOrder fully decide the rows.
        Cursor c = mOpenHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a CursorLoader or observer reload when insert, update or delete below call
        // notifyChange on this uri.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure; when values hold no _id, SQLite assigns the
        // next rowid to the INTEGER PRIMARY KEY.
        long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        // Notifies only after a successful insert; the result is the uri plus the new id, for
        // example .../favorites/7.
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection updates every row of the table; observers are told only when at least
        // one row changed.
        int count = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As with update, a null selection deletes every row, and no notification is sent when
        // nothing was deleted.
        int count = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name returns null, which callers must handle.
        if (METHOD_NEW_DRAWER_CATE_ID.equals(method)) {
            Bundle result = new Bundle();
            // The id is one above the current maximum and is not reserved: two calls before a row
            // is inserted return the same value, so callers insert before asking again.
            result.putLong("value", maxId(TABLE_DRAWER_CATEGORY) + 1);
            return result;
        }
        return null;
    }

    private long maxId(String table) {
        // The table name is concatenated into SQL; the only caller passes a constant.
        Cursor c = mOpenHelper.getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + table, null);
        try {
            // An aggregate query always yields one row, so moveToFirst succeeds even on an empty
            // table.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The apps the user uses most (usage access), over the last two weeks, as shortcuts in the
     * free cells of the home screen.
     */
    public static ArrayList<ItemInfo> loadCommonShortcut(Context context) {
        // getSystemService may return null, and then the list stays empty and no shortcuts are
        // placed.
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        ArrayList<String> packages = new ArrayList<>();
        if (usm != null) {
            long now = System.currentTimeMillis();
            // Two weeks back: 14 × 24 × 3600 × 1000 = 1,209,600,000 ms; the L suffix makes the
            // last multiplication run in long. INTERVAL_BEST can return several entries for the
            // same package.
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 14 * 24 * 3600 * 1000L, now);
            if (stats != null) {
                // The sort works on a copy, so the list the system returned is left as it is.
                ArrayList<UsageStats> used = new ArrayList<>(stats);
                // Longest foreground time first, so the most used apps take the first free cells.
                Collections.sort(used, (a, b) -> Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground()));
                for (UsageStats s : used) {
                    // The first entry of a package is its largest, so later entries are skipped;
                    // apps never in the foreground are left out.
                    if (s.getTotalTimeInForeground() > 0 && !packages.contains(s.getPackageName())) {
                        packages.add(s.getPackageName());
                    }
                }
            }
        }
        return placeShortcuts(context, packages);
    }

    /**
     * The installed apps of the ranked list (FileUtil's rank asset), then the device's default apps
     * for calls, messages, the web, camera, gallery, mail, contacts and calendar, as shortcuts in
     * the free cells of the home screen.
     */
    public static ArrayList<ItemInfo> loadFavoritedShortcut(Context context) {
        // Eight default-app lookups in a fixed order: dialer, messaging, browser, camera capture,
        // gallery, email, contacts and calendar.
        Intent[] intents = {
                new Intent(Intent.ACTION_DIAL),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS),
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR)};
        // The ranked list comes first, so its order wins; default apps are appended to that same
        // list only when missing.
        ArrayList<String> packages = FileUtil.readAssetsRankPkgFile(context);
        PackageManager pm = context.getPackageManager();
        for (Intent intent : intents) {
            // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, as
            // startActivity does.
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // With several candidates and no default chosen, resolveActivity returns the system
            // chooser, whose package is "android"; that is skipped so no chooser shortcut is
            // placed.
            if (info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName)
                    && !packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return placeShortcuts(context, packages);
    }

    /**
     * Shortcuts of the packages' launcher activities, in the given order, skipping this launcher
     * and apps already on the home screen, one page at most, each given a free cell on the
     * home screen, page by page.
     */
    static ArrayList<ItemInfo> placeShortcuts(Context context, List<String> packages) {
        // Takes its page size from getGrid and reads the home screen items already saved, then
        // gives each usable package the next free cell.
        ArrayList<ItemInfo> result = new ArrayList<>();
        int[] grid = getGrid(context);
        int columns = grid[0], rows = grid[1];
        HashSet<String> taken = new HashSet<>();
        HashSet<String> present = new HashSet<>();
        Cursor c = null;
        try {
            // Only desktop items are read, so dock items neither block cells nor count as present.
            // Any RuntimeException from the query counts as an empty home screen.
            c = context.getContentResolver().query(Uri.parse("content://" + context.getPackageName() + ".settings/" + TABLE_FAVORITES),
                    new String[]{"screen", "cellX", "cellY", "intent"}, "container = ?",
                    new String[]{String.valueOf(ItemInfo.CONTAINER_DESKTOP)}, null);
        } catch (RuntimeException e) {
            c = null;
        }
        if (c != null) {
            while (c.moveToNext()) {
                // Occupied cells are keyed as "screen:x:y", for example "0:2:1"; the free-cell
                // search and the marking below build the same format and must stay in step with
                // it.
                taken.add(c.getLong(0) + ":" + c.getInt(1) + ":" + c.getInt(2));
                String uri = c.getString(3);
                if (uri != null) {
                    try {
                        // Saved intents that fail to parse are skipped; they still mark their cell
                        // as taken.
                        Intent intent = Intent.parseUri(uri, 0);
                        if (intent.getComponent() != null) {
                            present.add(intent.getComponent().getPackageName());
                        }
                    } catch (java.net.URISyntaxException ignored) {
                    }
                }
            }
            c.close();
        }
        PackageManager pm = context.getPackageManager();
        long screen = 0;
        int cell = 0;
        for (String pkg : packages) {
            // At most columns × rows shortcuts, one page's worth, for example 20 on a 4 × 5 grid;
            // a grid with a zero dimension places none.
            if (result.size() >= columns * rows) {
                break;
            }
            // The launcher itself is never placed, nor an app already on the home screen or
            // already placed by this loop.
            if (TextUtils.equals(pkg, context.getPackageName()) || present.contains(pkg)) {
                continue;
            }
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            // Packages without a launcher activity are skipped; the first activity returned is the
            // one used.
            List<ResolveInfo> infos = pm.queryIntentActivities(launch, 0);
            if (infos == null || infos.isEmpty()) {
                continue;
            }
            ResolveInfo ri = infos.get(0);
            // The next free cell, row by row, page by page.
            while (taken.contains(screen + ":" + (cell % columns) + ":" + (cell / columns))) {
                // Past the last cell of a page the search wraps to cell 0 of the next page: on a 4
                // × 5 grid cell 19 is the last, and the step after it goes to screen + 1.
                if (++cell == columns * rows) {
                    cell = 0;
                    screen++;
                }
            }
            ShortcutInfo info = new ShortcutInfo();
            info.itemType = ItemInfo.ITEM_TYPE_APPLICATION;
            // The shortcut launches the resolved activity by its explicit component.
            info.intent = AppInfo.makeLaunchIntent(new android.content.ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            info.title = ri.loadLabel(pm);
            info.iconBitmap = Utilities.createIconBitmap(context, ri.loadIcon(pm));
            info.container = ItemInfo.CONTAINER_DESKTOP;
            info.screenId = screen;
            info.cellX = cell % columns;
            info.cellY = cell / columns;
            // Marks the cell so the next package's search moves past it; cell itself is not
            // advanced.
            taken.add(screen + ":" + info.cellX + ":" + info.cellY);
            // Blocks a package that appears twice in the list from being placed twice.
            present.add(pkg);
            result.add(info);
        }
        return result;
    }

    /** Columns and rows of a home screen page, from the "rows x columns" grid setting. */
    static int[] getGrid(Context context) {
        // The setting is read as "rows x columns", with "5x4" when unset.
        String grid = PreferenceManager.getDefaultSharedPreferences(context).getString("ui_desktop_grid_layout", "5x4");
        String[] parts = grid.toLowerCase().split("x");
        try {
            // Reversed into {columns, rows}: "5x4" gives {4, 5}, that is 4 columns and 5 rows.
            return new int[]{Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim())};
        } catch (RuntimeException e) {
            // A value without an "x" or with a non-number falls back to the default, {4, 5}.
            return new int[]{4, 5};
        }
    }
}
