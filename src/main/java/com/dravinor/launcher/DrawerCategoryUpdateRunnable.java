/*
 * Upserts each drawer category entry into the provider at uri, keyed by the flattened component
 * name. Unlike the sync runnable it never deletes, so an entry with an empty category list is
 * still written. Rows found with a positive _id are updated; otherwise a new row is inserted with
 * an id generated by the settings provider.
 */
package com.dravinor.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dravinor.launcher.compat.UserManagerCompat;
import com.dravinor.launcher.model.BgDataModel;

import java.util.ArrayList;

public final class DrawerCategoryUpdateRunnable implements Runnable {
    public final ArrayList categories;
    public final ContentResolver resolver;
    public final Uri uri;
    public final Context context;

    @Override
    public final void run() {

        ArrayList localCategories = categories;
        ContentResolver localResolver = resolver;
        Uri localUri = uri;

        Context context = this.context;

        BgDataModel dataModel = LauncherModel.sBgDataModel;
        for (int i = 0; i < localCategories.size(); i++) {
            LauncherModel.DrawerCategoryInfo info = (LauncherModel.DrawerCategoryInfo) localCategories.get(i);
            ContentValues values = new ContentValues();

            int id = -1;

            // Only the first matching row's _id is used, and -1 remains when nothing matches.
            Cursor cursor = localResolver.query(localUri, new String[] {"_id"}, "componentName" + " = ?", new String[] {
                                    info.componentName.flattenToString()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                cursor.close();
            }

            // All three columns are filled before the branch, so an update rewrites componentName
            // and profileId as well as category.
            values.put("category", info.tagsToString());
            values.put("componentName", info.componentName.flattenToString());
            values.put("profileId", UserManagerCompat.getInstance(context)
                        .getSerialNumberForUser(info.user));

            if (id > 0) {
                localResolver.update(localUri, values, "_id" + " = ?", new String[]{"" + id});
            } else {
                // Only new rows need an id, read from the value key of the Bundle the settings
                // provider returns.
                long generatedId = localResolver.call(LauncherSettings.Settings.CONTENT_URI,
                        "generate_new_drawer_cate_id", null, null).getLong("value");
                values.put("_id", generatedId);

                values.toString();
                localResolver.insert(localUri, values);
            }
        }

    }

    public DrawerCategoryUpdateRunnable(ArrayList categories, ContentResolver resolver, Uri uri, Launcher context) {
        this.categories = categories;
        this.resolver = resolver;
        this.uri = uri;
        this.context = context;

    }

}
