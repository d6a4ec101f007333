/*
 * Column names and uris that other code uses to reach the provider's tables. The column strings
 * match the CREATE TABLE statement of the launcher's provider, and the integer constants repeat
 * ItemInfo's values, so stored rows and in-memory items use the same numbers.
 */
package com.dravinor.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The launcher provider's tables and columns: the saved home screen items (favorites) and the
 * provider's settings calls.
 */
public final class LauncherSettings {

    /**
     * Content uris built from this authority reach the provider registered for it.
     */
    public static final String AUTHORITY = "com.dravinor.launcher.settings";

    public interface BaseLauncherColumns extends BaseColumns {
        String TITLE = "title";
        String INTENT = "intent";
        String ITEM_TYPE = "itemType";
        /**
         * Aliases of the ItemInfo values, so the stored itemType column uses the same numbers.
         */
        int ITEM_TYPE_APPLICATION = ItemInfo.ITEM_TYPE_APPLICATION;
        int ITEM_TYPE_SHORTCUT = ItemInfo.ITEM_TYPE_SHORTCUT;
        String ICON = "icon";
    }

    /** The home screen and dock items. */
    public static final class Favorites implements BaseLauncherColumns {
        public static final String TABLE_NAME = "favorites";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String RANK = "rank";
        public static final String PROFILE_ID = "profileId";
        /**
         * The ItemInfo values are long, narrowed here to int for the container column.
         */
        public static final int CONTAINER_DESKTOP = (int) ItemInfo.CONTAINER_DESKTOP;
        public static final int CONTAINER_HOTSEAT = (int) ItemInfo.CONTAINER_HOTSEAT;
    }

    /** The provider's call methods, such as "generate_new_drawer_cate_id". */
    public static final class Settings {
        /**
         * call() receives no uri, so this path serves only as a call target; a query on it would
         * fail, because the provider accepts only its two table names.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/settings");
    }
}
