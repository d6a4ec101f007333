/*
 * Item model for one shortcut. It holds a launch intent, an icon bitmap with a low-resolution
 * flag, and an optional icon resource. It can be built empty, copied from another shortcut, or
 * created from an AppInfo.
 */
package com.dravinor.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A shortcut on the home screen, in the dock or in a folder: an app's launch intent or a
 * launcher function, with its icon.
 */
public class ShortcutInfo extends ItemInfo {

    public Intent intent;
    public Bitmap iconBitmap;
    public boolean usingLowResIcon;
    /** The resource the icon came from, for shortcuts that name one. */
    public Intent.ShortcutIconResource iconResource;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    public ShortcutInfo(ShortcutInfo info) {
        super(info);
        title = info.title;
        // The intent is copied into a new Intent, but the bitmap and icon resource are the same
        // objects as in the source.
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        usingLowResIcon = info.usingLowResIcon;
        iconResource = info.iconResource;
    }

    /** A shortcut that launches the app. */
    public ShortcutInfo(AppInfo info) {
        super(info);
        title = info.title;
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        usingLowResIcon = info.usingLowResIcon;
        // Set after super(info), so this item type replaces whatever was copied; iconResource
        // stays null here.
        itemType = ITEM_TYPE_APPLICATION;
    }

    @Override
    public Intent getIntent() {
        // Returns the field itself, so a caller that changes the Intent changes this shortcut.
        return intent;
    }
}
