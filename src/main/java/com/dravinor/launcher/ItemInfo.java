/*
 * Base record for anything the launcher places: database id, item type, container, cell position
 * and spans, rank, title and owning user. Subclasses override getIntent, and getTargetComponent
 * builds on it. The base getIntent returns null, so plain items have no target. The copy
 * constructor goes through copyFrom.
 */
package com.dravinor.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

/**
 * An item on the home screen, in the dock, a folder or the drawer: where it stands and what it is.
 */
public class ItemInfo {

    /**
     * Marks an item not yet given an id; both id and container start at this value.
     */
    public static final int NO_ID = -1;

    /** Item types. */
    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;

    /** Containers. */
    public static final long CONTAINER_DESKTOP = -100;
    public static final long CONTAINER_HOTSEAT = -101;

    public long id = NO_ID;
    public int itemType;
    public long container = NO_ID;
    public long screenId = -1;
    /**
     * A cell of -1 means the item has no position yet; spans start at one cell.
     */
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public int rank = 0;
    public CharSequence title;
    public CharSequence contentDescription;
    public UserHandle user;

    public ItemInfo() {
        // New items belong to the user running this process unless a caller sets another.
        user = Process.myUserHandle();
    }

    protected ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    /**
     * Copies placement, type, user and content description, but not title, minSpanX, minSpanY or
     * any subclass fields; callers that need those must set them separately.
     */
    public void copyFrom(ItemInfo info) {
        id = info.id;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        rank = info.rank;
        screenId = info.screenId;
        itemType = info.itemType;
        container = info.container;
        user = info.user;
        contentDescription = info.contentDescription;
    }

    public Intent getIntent() {
        // With no intent, getTargetComponent returns null, which IconCache and the click code
        // treat as having no target.
        return null;
    }

    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screenId + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX
                + " spanY=" + spanY + " rank=" + rank + " title=" + title + ")";
    }
}
