/*
 * Keeps the loaded launcher items in memory, indexed by id and grouped by where they sit, and
 * hands out new item ids. addItem files an item in every collection it belongs to and raises the
 * highest id seen, so newItemId never repeats a loaded id. clear empties everything and resets
 * that mark to 0. Every method is synchronized on the instance.
 */
package com.dravinor.launcher.model;

import android.util.LongSparseArray;

import com.dravinor.launcher.FolderInfo;
import com.dravinor.launcher.ItemInfo;

import java.util.ArrayList;

/**
 * What the model has loaded: every saved item by id, the home screen items, the folders and the
 * drawer's folders.
 */
public class BgDataModel {

    /**
     * Static, so every instance shares it, and any instance's clear empties it.
     */
    public static final LongSparseArray<FolderInfo> folders = new LongSparseArray<>();
    public final LongSparseArray<ItemInfo> itemsIdMap = new LongSparseArray<>();
    public final ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
    public final ArrayList<FolderInfo> drawerFolders = new ArrayList<>();
    /**
     * The screen ids of desktop items, each listed once, in the order they were first seen.
     */
    public final ArrayList<Long> workspaceScreens = new ArrayList<>();
    private long mMaxItemId;

    public synchronized void clear() {
        folders.clear();
        itemsIdMap.clear();
        workspaceItems.clear();
        drawerFolders.clear();
        workspaceScreens.clear();
        mMaxItemId = 0;
    }

    /** A new id, one above the highest loaded or given so far. */
    public synchronized long newItemId() {
        // For example, after items with ids 3 and 7 have been loaded, the next ids given are 8,
        // then 9.
        return ++mMaxItemId;
    }

    public synchronized void addItem(ItemInfo item) {
        // Raising the mark before storing the item keeps later ids from newItemId above every
        // loaded one.
        mMaxItemId = Math.max(mMaxItemId, item.id);
        itemsIdMap.put(item.id, item);
        if (item instanceof FolderInfo) {
            folders.put(item.id, (FolderInfo) item);
        }
        if (item.container == ItemInfo.CONTAINER_DESKTOP || item.container == ItemInfo.CONTAINER_HOTSEAT) {
            workspaceItems.add(item);
            if (item.container == ItemInfo.CONTAINER_DESKTOP && !workspaceScreens.contains(item.screenId)) {
                workspaceScreens.add(item.screenId);
            }
        }
    }

    public synchronized void removeItem(ItemInfo item) {
        itemsIdMap.remove(item.id);
        folders.remove(item.id);
        workspaceItems.remove(item);
    }
}
