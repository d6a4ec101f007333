/*
 * Holds a folder's shortcuts in rank order and tells every registered listener about each change.
 * Adds and removes call onAdd or onRemove on each listener, then onItemsChanged on each. A title
 * change calls onTitleChanged only. Listeners are called in registration order on the calling
 * thread, and nothing here is synchronized, so callers must keep all use on one thread.
 */
package com.dravinor.launcher;

import java.util.ArrayList;

/**
 * A folder: its title and the shortcuts it holds.
 */
public class FolderInfo extends ItemInfo {

    public final ArrayList<ShortcutInfo> contents = new ArrayList<>();
    /**
     * Kept in a plain list, so adding the same listener twice makes it receive every event twice.
     */
    final ArrayList<FolderListener> listeners = new ArrayList<>();

    public FolderInfo() {
        itemType = ITEM_TYPE_FOLDER;
    }

    public void add(ShortcutInfo item, boolean animate) {
        add(item, contents.size(), animate);
    }

    public void add(ShortcutInfo item, int rank, boolean animate) {
        // Clamps the rank to the range 0 to size, so an out-of-range rank can't throw: with 3
        // items, rank 7 becomes 3 (an append) and -2 becomes 0.
        rank = Math.max(0, Math.min(rank, contents.size()));
        contents.add(rank, item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdd(item, rank);
        }
        itemsChanged(animate);
    }

    public void remove(ShortcutInfo item, boolean animate) {
        // ArrayList.remove drops only the first equal element. If the item is absent, the
        // listeners still get onRemove and onItemsChanged.
        contents.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onRemove(item);
        }
        itemsChanged(animate);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            // Listeners get a String copy of the title, or null when the title is cleared.
            listeners.get(i).onTitleChanged(title == null ? null : title.toString());
        }
    }

    public void itemsChanged(boolean animate) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onItemsChanged(animate);
        }
    }

    public void prepareAutoUpdate() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).prepareAutoUpdate();
        }
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    public interface FolderListener {
        void onAdd(ShortcutInfo item, int rank);

        void onRemove(ShortcutInfo item);

        void onTitleChanged(String title);

        void onItemsChanged(boolean animate);

        void prepareAutoUpdate();
    }
}
