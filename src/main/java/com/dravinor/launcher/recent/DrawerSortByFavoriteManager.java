/*
 * Records app launches and returns a most-recent-first list of launched components. insertOrUpdate
 * buffers each launched ComponentName in memory. When a fourth launch is pending, an AsyncTask
 * snapshots and clears that buffer and, in the background, inserts a row with count 1 or
 * increments the stored count and refreshes lastAccess. getRecentsFavoriteList merges the
 * still-buffered launches (newest first) ahead of the stored rows ordered by lastAccess, removes
 * duplicates and caps the result. The buffer is shared state, so launches not yet written still
 * appear in the list.
 */
package com.dravinor.launcher.recent;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class DrawerSortByFavoriteManager {

    /**
     * Created lazily on the first getInstance call and then reused for the process lifetime.
     */
    private static DrawerSortByFavoriteManager sInstance;

    private Context mContext;
    private FavoriteSortDBHelper mHelper;
    /**
     * Launches not yet written to the database, in launch order; it is emptied when a batch write
     * is prepared.
     */
    private List<ComponentName> mShouldInsertItemList = new ArrayList<>();

    private DrawerSortByFavoriteManager(Context context) {
        mContext = context;
        mHelper = new FavoriteSortDBHelper(mContext);
    }

    public static DrawerSortByFavoriteManager getInstance(Context launcher) {
        if (sInstance == null) {
            // Only the application context is kept, so the long-lived singleton does not hold the
            // caller's context.
            sInstance = new DrawerSortByFavoriteManager(launcher.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Holds just the row id and launch count, the two values the update path in insertOrUpdate
     * needs.
     */
    public static class SortFavorite {
        public int _id;
        public int mCount;
    }

    /**
     * Opens sort_favorite.db at schema version 1; one row per component string in table favorite.
     */
    class FavoriteSortDBHelper extends SQLiteOpenHelper {
        public FavoriteSortDBHelper(Context context) {
            super(context, "sort_favorite.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(
                    "create table if not exists favorite (_id integer not null primary key "
                            +
                            "autoincrement, componentName text not null, package text not null, "
                            + "installed int not null, count int not null, lastAccess int not "
                            + "null);");

            createVersionThreeIndices(sqLiteDatabase);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // An upgrade drops the table, so every stored count and access time is discarded
            // before the table is recreated.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favorite");
            onCreate(sqLiteDatabase);
            createVersionThreeIndices(sqLiteDatabase);
        }

        /**
         * Indexes componentName because getSortFavorite looks rows up by that column on every
         * pending launch.
         */
        private void createVersionThreeIndices(SQLiteDatabase db) {
            db.execSQL(String.format("CREATE INDEX IF NOT EXISTS index_component_name on %s " +
                    "(%s);", "favorite", "componentName"));
        }
    }

    /**
     * Returns the first row whose componentName equals the flattened component string, or null
     * when none matches; the cursor is closed on both paths.
     */
    private SortFavorite getSortFavorite(String componentName) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = db.query("favorite", null, "componentName" + "=?", new String[]{componentName},
                null, null, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            int indexId = cursor.getColumnIndex("_id");
            int indexComponent = cursor.getColumnIndex("componentName");
            int indexPackage = cursor.getColumnIndex("package");
            int indexCount = cursor.getColumnIndex("count");
            int indexInstalled = cursor.getColumnIndex("installed");
            int indexAccess = cursor.getColumnIndex("lastAccess");
            SortFavorite unit = new SortFavorite();
            unit._id = cursor.getInt(indexId);
            String unitComponent = cursor.getString(indexComponent);
            String unitPackage = cursor.getString(indexPackage);
            unit.mCount = cursor.getInt(indexCount);
            int unitInstalled = cursor.getInt(indexInstalled);
            int unitAccess = cursor.getInt(indexAccess);
            cursor.close();
            return unit;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Example: pending [A, B] (A launched first) and stored rows by lastAccess [B, C, D] with
     * count 3 give the merged list [B, A, B, C, D] and the result [B, A, C]. A count of -1 removes
     * the cap, and 0 returns an empty list.
     */
    public List<String> getRecentsFavoriteList(int count) {
        List<String> installedList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mHelper.getWritableDatabase();
            cursor = db.query("favorite",
                    new String[]{
                            "componentName"},
                    "installed = ? ",
                    new String[]{
                            "1"
                    }, null, null, "lastAccess DESC");
            final int componentNameColumn = cursor.getColumnIndex("componentName");
            if (cursor.moveToFirst()) {
                do {
                    installedList.add(cursor.getString(componentNameColumn));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If the query threw before cursor was assigned, close fails on null; that
                // exception is caught and ignored, leaving the list empty.
                cursor.close();
            } catch (Exception e) {
            }
        }

        List<String> unfilterList = new ArrayList<>();

        if (mShouldInsertItemList.size() > 0) {
            // Walks the buffer backwards so the most recent unwritten launch comes first.
            for (int i = mShouldInsertItemList.size() - 1; i >= 0; i--) {
                ComponentName c = mShouldInsertItemList.get(i);
                unfilterList.add(c.flattenToString());
            }
        }
        unfilterList.addAll(installedList);
        List<String> filterList = new ArrayList<>();
        for (int i = 0; i < unfilterList.size(); i++) {
            String c = unfilterList.get(i);
            if (!filterList.contains(c)) {
                // The cap is checked only for new entries, so skipped duplicates never count
                // toward it.
                if (filterList.size() >= count && count != -1) {
                    break;
                }
                filterList.add(c);
            }
        }
        return filterList;
    }

    public void insertOrUpdate(final ComponentName item) {
        mShouldInsertItemList.add(item);
        // Pending launches are written to the database in batches
        if (mShouldInsertItemList.size() > 3) {

            // The work runs only once the buffer holds four or more launches; smaller batches wait
            // for later launches.
            AsyncTask asyncTask = new AsyncTask() {
                List<ComponentName> list;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the calling thread before the background work, so the
                    // snapshot and clear happen together. Launches added afterwards go into the
                    // emptied buffer and are not written twice.
                    list = new ArrayList<>(mShouldInsertItemList);
                    mShouldInsertItemList.clear();
                }

                @Override
                protected Object doInBackground(Object[] params) {
                    for (ComponentName item : list) {
                        String component = item.flattenToString();
                        String packageName = item.getPackageName();

                        SortFavorite favorite = null;
                        try {
                            favorite = getSortFavorite(component);

                            // A component seen for the first time gets count 1 and is marked
                            // installed, which makes it visible to getRecentsFavoriteList.
                            if (favorite == null) {
                                ContentValues values = new ContentValues();
                                values.put("componentName", component);
                                values.put("package", packageName);
                                values.put("installed", 1);
                                values.put("count", 1);
                                values.put("lastAccess", System.currentTimeMillis());
                                long ret = mHelper.getWritableDatabase().insert("favorite",
                                        null, values);
                                if (ret == -1) {
                                    continue;
                                }
                            } else {
                                ContentValues values = new ContentValues();
                                // Example: a stored count of 4 becomes 5, and lastAccess moves to
                                // now so the row sorts first in the recent list.
                                values.put("count", favorite.mCount + 1);
                                values.put("lastAccess", System.currentTimeMillis());
                                int ret = mHelper.getWritableDatabase().update("favorite",
                                        values, "_id=?", new String[]{"" + favorite._id});
                                if (ret < 0) {
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one component is printed and the loop goes on to the
                            // next one.
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            };
            asyncTask.execute();
        }
    }
}
