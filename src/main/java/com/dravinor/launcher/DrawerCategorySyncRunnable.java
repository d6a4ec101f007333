/*
 * Writes each drawer category entry in the list to the content provider at uri, keyed by the
 * flattened component name. Empty entries delete their row. Other entries update the category tags
 * of an existing row, or insert a new row with a provider-generated id, the component name and the
 * user's serial number.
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
import java.util.Objects;

public final class DrawerCategorySyncRunnable implements Runnable {
    public final ArrayList categories;
    public final ContentResolver resolver;
    public final Uri uri;
    public final Context context;

    @Override
    public final void run() {

        ArrayList localCategories = categories;
        ContentResolver localResolver = resolver;
        Uri localUri = uri;

        BgDataModel dataModel = LauncherModel.sBgDataModel;
        for (int i = 0; i < localCategories.size(); i++) {
            LauncherModel.DrawerCategoryInfo info = (LauncherModel.DrawerCategoryInfo) localCategories.get(i);

            // The delete matches every row with this component name, and the loop then moves on
            // without querying.
            if (info.categoryList.size() == 0) { // remove if category is empty
                localResolver.delete(localUri, "componentName" + " = ?", new String[] {
                                    info.componentName.flattenToString()});
                info.toString();
                continue;
            }

            // Stays -1 when the cursor is null or empty, which sends the entry to the insert path.
            // An id of 0 also counts as missing, because only positive ids update.
            int id = -1;

            Cursor cursor = localResolver.query(localUri, new String[] {"_id"}, "componentName" + " = ?", new String[] {
                                    info.componentName.flattenToString()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(0);
                }
                cursor.close();
            }

            ContentValues values = new ContentValues();
            values.put("category", info.tagsToString());

            // Existing rows get only their category column rewritten; componentName and profileId
            // stay as stored.
            if (id > 0) {
                localResolver.update(localUri, values, "_id" + " = ?", new String[]{"" + id});
                info.toString();
                continue;
            }

            values.put("componentName", info.componentName.flattenToString());
            values.put("profileId", UserManagerCompat.getInstance(context)
                        .getSerialNumberForUser(info.user));

            // The new _id is read from the value key of the Bundle that the settings provider's
            // generate_new_drawer_cate_id call returns.
            long generatedId = localResolver.call(LauncherSettings.Settings.CONTENT_URI,
                    "generate_new_drawer_cate_id", null, null).getLong("value");
            values.put("_id", generatedId);

            values.toString();
            Uri uri = localResolver.insert(localUri, values);
            info.toString();
            Objects.toString(uri);
        }

    }

    /**
     * The Launcher is kept as a plain Context for the UserManagerCompat serial lookup.
     */
    public DrawerCategorySyncRunnable(ArrayList categories, ContentResolver resolver, Uri uri, Launcher context) {
        this.categories = categories;
        this.resolver = resolver;
        this.uri = uri;
        this.context = context;

    }

}
