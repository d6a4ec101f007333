/*
 * Opens the SQLite database font.db at version 1 and creates UserFontsTable, one row per font with
 * package name, app name, font name and path.
 */
package com.dravinor.launcher.fontdata;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FontDBHelper extends SQLiteOpenHelper {
    public FontDBHelper(Context context) {
        super(context, "font.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            UserFonts.GetInstance();
            db.execSQL("CREATE TABLE IF NOT EXISTS UserFontsTable(_id INTEGER PRIMARY KEY,pkgName VARCHAR,appName NVARCHAR,FontName VARCHAR,path VARCHAR)");

        } catch (SQLException e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns onCreate; since the table is only created when missing, existing rows stay and an
        // older schema is left unchanged.
        onCreate(db);
    }


}
