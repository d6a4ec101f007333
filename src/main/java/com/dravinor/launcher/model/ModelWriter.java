/*
 * Mirrors launcher item changes into the Favorites table of the launcher provider. Each method
 * first updates the item's fields on the caller's thread; adds and deletes also update the
 * BgDataModel there. It then queues the provider insert, update or delete with
 * LauncherModel.runOnWorkerThread, using ContentValues built beforehand. New ids come from
 * BgDataModel.newItemId, and the updates and deletes select the row by item.id.
 */
package com.dravinor.launcher.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.LauncherSettings.Favorites;
import com.dravinor.launcher.ShortcutInfo;

import java.util.ArrayList;

/**
 * Writes home screen items to the launcher provider on the model's worker thread: where each
 * stands, and its title and intent when it is new.
 */
public class ModelWriter {

    /**
     * The selection used by every update and delete, with the item id as its only argument.
     */
    private static final String ID_IS = Favorites._ID + " = ?";

    private final Context mContext;
    private final BgDataModel mBgDataModel;

    public ModelWriter(Context context, BgDataModel dataModel) {
        mContext = context;
        mBgDataModel = dataModel;
    }

    /**
     * Holds only the placement columns; callers add title, type, intent or icon as each needs.
     */
    private static ContentValues positionValues(ItemInfo item) {
        ContentValues values = new ContentValues();
        values.put(Favorites.CONTAINER, item.container);
        values.put(Favorites.SCREEN, item.screenId);
        values.put(Favorites.CELLX, item.cellX);
        values.put(Favorites.CELLY, item.cellY);
        values.put(Favorites.SPANX, item.spanX);
        values.put(Favorites.SPANY, item.spanY);
        values.put(Favorites.RANK, item.rank);
        return values;
    }

    /** Adds the item at the position given, or moves it there when it is saved already. */
    public void addOrMoveItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        // NO_ID marks an item that was never saved; any other id is treated as an existing row.
        if (item.id == ItemInfo.NO_ID) {
            addItemToDatabase(item, container, screenId, cellX, cellY);
        } else {
            modifyItemInDatabase(item, container, screenId, cellX, cellY);
        }
    }

    public void addItemToDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        // Built after the fields are set, so the row stores the new position.
        final ContentValues values = positionValues(item);
        values.put(Favorites.ITEM_TYPE, item.itemType);
        if (item.title != null) {
            values.put(Favorites.TITLE, item.title.toString());
        }
        if (item.getIntent() != null) {
            // toUri(0) turns the intent into a string that the column can hold.
            values.put(Favorites.INTENT, item.getIntent().toUri(0));
        }
        // A shortcut keeps its own icon; an app's icon comes from the icon cache.
        if (item.itemType == ItemInfo.ITEM_TYPE_SHORTCUT && item instanceof ShortcutInfo
                && ((ShortcutInfo) item).iconBitmap != null) {
            // The quality argument is ignored for PNG, which stores the bitmap without loss.
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            ((ShortcutInfo) item).iconBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            values.put(Favorites.ICON, out.toByteArray());
        }
        final ContentResolver cr = mContext.getContentResolver();
        // The id is assigned and the model updated before the insert is queued, so callers can use
        // item.id right away while the row itself appears later on the worker thread.
        item.id = mBgDataModel.newItemId();
        values.put(Favorites._ID, item.id);
        mBgDataModel.addItem(item);
        // The lambda captures the prepared values, so later changes to the item's fields do not
        // change this insert.
        LauncherModel.runOnWorkerThread(() -> cr.insert(Favorites.CONTENT_URI, values));
    }

    public void modifyItemInDatabase(ItemInfo item, long container, long screenId, int cellX, int cellY) {
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        updateItemInDatabase(item);
    }

    public void updateItemInDatabase(ItemInfo item) {
        // Only placement and title are written; the stored type, intent and icon are left as they
        // were.
        final ContentValues values = positionValues(item);
        if (item.title != null) {
            values.put(Favorites.TITLE, item.title.toString());
        }
        final String[] args = {String.valueOf(item.id)};
        final ContentResolver cr = mContext.getContentResolver();
        // The model is not touched here; only the provider row is changed.
        LauncherModel.runOnWorkerThread(() -> cr.update(Favorites.CONTENT_URI, values, ID_IS, args));
    }

    /** Saves a dock icon whose app was changed, as the default-dock-app dialog does. */
    public void updateItemInDatabaseDock(ShortcutInfo item) {
        final ContentValues values = positionValues(item);
        values.put(Favorites.ITEM_TYPE, item.itemType);
        // Unlike updateItemInDatabase, a null title or intent is written as null, clearing the
        // stored value, and the item type is rewritten too.
        values.put(Favorites.TITLE, item.title == null ? null : item.title.toString());
        values.put(Favorites.INTENT, item.intent == null ? null : item.intent.toUri(0));
        final String[] args = {String.valueOf(item.id)};
        final ContentResolver cr = mContext.getContentResolver();
        LauncherModel.runOnWorkerThread(() -> cr.update(Favorites.CONTENT_URI, values, ID_IS, args));
    }

    /** Gives the items of a folder their new ranks. */
    public void moveItemsInDatabase(ArrayList<ItemInfo> items, long container) {
        for (ItemInfo item : items) {
            item.container = container;
            // The screen is set to 0 for every item, and each item's rank goes into the row
            // through positionValues.
            item.screenId = 0;
            updateItemInDatabase(item);
        }
    }

    public void deleteItemFromDatabase(ItemInfo item) {
        // The model drops the item at once, while the row is deleted later on the worker thread.
        mBgDataModel.removeItem(item);
        final String[] args = {String.valueOf(item.id)};
        final ContentResolver cr = mContext.getContentResolver();
        LauncherModel.runOnWorkerThread(() -> cr.delete(Favorites.CONTENT_URI, ID_IS, args));
    }
}
