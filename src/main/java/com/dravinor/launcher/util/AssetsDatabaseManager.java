/*
 * Keeps one process-wide manager that opens the classify.db file read only on first request and
 * then reuses the open handle. initManager must be called before getManager, which returns null
 * otherwise.
 */
package com.dravinor.launcher.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Opens the package-to-category database that ClassifyUtil unpacks from the asset classify.zip
 * into the app's databases folder.
 */
public final class AssetsDatabaseManager {
    private static AssetsDatabaseManager sManager;

    private final String mDatabasePath;
    private SQLiteDatabase mDatabase;

    private AssetsDatabaseManager(Context context) {
        mDatabasePath = context.getDatabasePath("classify.db").getPath();
    }

    public static void initManager(Context context) {
        // A new manager is built only when none exists or the given context yields a different
        // path. It keeps the application context, so no activity is held.
        if (sManager == null || !sManager.mDatabasePath.equals(context.getDatabasePath("classify.db").getPath())) {
            sManager = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return sManager;
    }

    /** The unpacked classify.db, read only, or null when it is not on disk. */
    public SQLiteDatabase getDatabase() {
        // An open handle is reused, and a closed one is reopened from the file.
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }
        if (!new File(mDatabasePath).exists()) {
            return null;
        }
        try {
            // Read-only mode means callers can query the categories but not change them.
            mDatabase = SQLiteDatabase.openDatabase(mDatabasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            e.printStackTrace();
            mDatabase = null;
        }
        return mDatabase;
    }
}
