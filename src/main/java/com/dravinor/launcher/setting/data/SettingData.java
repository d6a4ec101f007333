/*
 * Static helpers that read and write launcher settings in two stores: the default
 * SharedPreferences from PreferenceManager, and the named preferences reached through PrefsHelper
 * under the name from PrefsHelper.getPrefName. The class keeps no state of its own, and each call
 * looks its store up again, so a read sees the latest write to the same key in the same store.
 * getDrawerBgColor and getIconShape turn stored strings into a color int and an AdaptiveIconShape.
 * When nothing matches, they fall back to a stored custom color or to AdaptiveIconShape.sNone.
 */
package com.dravinor.launcher.setting.data;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.media.j_2;
import android.text.TextUtils;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.icon.AdaptiveIconShape;

import prefs.PrefsHelper;

/**
 * Final, with only static members, so callers never need an instance.
 */
public final class SettingData {

    /** Whether the full-screen gesture strips are on; the full-screen display setting writes it. */
    public static boolean getFullScreenDisplaySwitch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_full_screen_display_switch", false);
    }

    /**
     * Read from the default SharedPreferences; when the key is absent the result is the empty
     * string, not null.
     */
    public static String getCommonChangeUnlockPattern(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("pref_common_change_unlock_pattern", "");
    }

    /** The magic-finger item chosen in the effects panel, "none" until one is. */
    public static String getPrefMagicFingerPositionName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_magic_finger_position_name", "none");
    }

    /**
     * Falls back to the settings_default_transition_effect string resource, so the default can
     * vary with resource configuration such as locale.
     */
    public static String getDesktopTransition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_transition_effect", context.getResources().getString(R.string.settings_default_transition_effect));
    }
    /**
     * Maps the stored style name to a color through case-sensitive comparisons. For example, the
     * default style "Dark" gives -2013265920 and "Transparent" gives 0. A name outside the five
     * listed falls through to getDrawerCustomBgColor.
     */
    public static int getDrawerBgColor(Context context) {
        String drawerBgColorStyle = getDrawerBgColorStyle(context);
        if (TextUtils.equals(drawerBgColorStyle, "Light")) {
            return -855310;
        }
        if (TextUtils.equals(drawerBgColorStyle, "Dark")) {
            return -2013265920;
        }
        if (TextUtils.equals(drawerBgColorStyle, "Transparent")) {
            return 0;
        }
        if (TextUtils.equals(drawerBgColorStyle, "Blur wallpaper")) {
            return -16777216;
        }
        if (TextUtils.equals(drawerBgColorStyle, "Black")) {
            return -14671840;
        }
        return getDrawerCustomBgColor(context);
    }

    /**
     * Defaults to "Dark", which getDrawerBgColor maps to one of its fixed colors.
     */
    public static String getDrawerBgColorStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_drawer_bg_color_style", "Dark");
    }
    /**
     * Read from the default SharedPreferences with -16777216 as the fallback; getDrawerBgColor
     * consults it only when the style matches none of its named cases.
     */
    public static int getDrawerCustomBgColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_drawer_bg_color", -16777216);
    }

    /**
     * Each folder has its own key built from its id, so id 42 reads
     * "pref_folder_background_color_42". PrefsHelper receives the
     * settings_default_folder_background color resource id for the default.
     */
    public static int getPrefFolderBackgroundColor(Context context, long id) {
        return PrefsHelper.getInstance(context)
                .getInt(R.color.settings_default_folder_background, PrefsHelper.getPrefName(context), "pref_folder_background_color_" + id);
    }
    /**
     * Writes the same per-folder key that getPrefFolderBackgroundColor reads, in the PrefsHelper
     * store.
     */
    public static void setPrefFolderBackgroundColor(Context context, long id, int color) {
        PrefsHelper.getInstance(context)
            .putInt(color, PrefsHelper.getPrefName(context), "pref_folder_background_color_" + id);
    }

    /**
     * Writes "pref_drawer_bg_color" through PrefsHelper into the preferences named by getPrefName.
     */
    public static void setDrawerIconBgColor(int color, Context context) {
        PrefsHelper.getInstance(context).putInt(color, PrefsHelper.getPrefName(context), "pref_drawer_bg_color");
    }

    /**
     * Stores the flag under the key "pref_desktop_dark_icons" in the PrefsHelper store.
     */
    public static void setNotficationIconsDark(Context context, boolean dark) {
        PrefsHelper.getInstance(context).putBoolean(PrefsHelper.getPrefName(context), "pref_desktop_dark_icons", dark);
    }

    /**
     * Gates getIconShape: while this is false, no shape name is read and the result is
     * AdaptiveIconShape.sNone. The default comes from the settings_default_use_icon_shape boolean
     * resource.
     */
    public static boolean isUseIconShape(Context context) {
        return PrefsHelper.getInstance(context).getBoolean(R.bool.settings_default_use_icon_shape, PrefsHelper.getPrefName(context), "use_icon_shape");
    }
    public static void setUseIconShape(Context context, boolean use) {
        PrefsHelper.getInstance(context).putBoolean(PrefsHelper.getPrefName(context), "use_icon_shape", use);
    }

    /**
     * Uses the application context, so callers need no Context of their own. Starts from sNone and
     * replaces it only when shapes are enabled and the stored name matches a case. For example,
     * "round_square" gives ROUNDED_SQUARE, while an unlisted name such as "oval" leaves sNone.
     */
    public static AdaptiveIconShape getIconShape() {
        String shapeString;
        AdaptiveIconShape shape = AdaptiveIconShape.sNone;
        PrefsHelper prefs = PrefsHelper.getInstance(LauncherApplication.getContext());
        if (isUseIconShape(LauncherApplication.getContext())) {
            // Reads "internal_icon_shape", the key setIconShapeString writes, with the
            // settings_default_icon_shape string resource as the default.
            shapeString = prefs.getString(R.string.settings_default_icon_shape, PrefsHelper.getPrefName(LauncherApplication.getContext()), "internal_icon_shape");
            // String switch matching is exact and case-sensitive, and there is no default branch,
            // so any other name keeps the initial sNone.
            switch (shapeString) {
                case "teardrop":
                    shape = AdaptiveIconShape.TEARDROP;
                    break;
                case "octagon":
                    shape = AdaptiveIconShape.ICON_SHAPE_OCTAGON;
                    break;
                case "circle":
                    shape = AdaptiveIconShape.CIRCLE;
                    break;
                case "shape1":
                    shape = AdaptiveIconShape.ICON_SHAPE_1;
                    break;
                case "shape2":
                    shape = AdaptiveIconShape.ICON_SHAPE_2;
                    break;
                case "shape3":
                    shape = AdaptiveIconShape.ICON_SHAPE_3;
                    break;
                case "shape4":
                    shape = AdaptiveIconShape.ICON_SHAPE_4;
                    break;
                case "shape5":
                    shape = AdaptiveIconShape.ICON_SHAPE_5;
                    break;
                case "shape6":
                    shape = AdaptiveIconShape.ICON_SHAPE_6;
                    break;
                case "shape7":
                    shape = AdaptiveIconShape.ICON_SHAPE_7;
                    break;
                case "shape8":
                    shape = AdaptiveIconShape.ICON_SHAPE_8;
                    break;
                case "shape9":
                    shape = AdaptiveIconShape.ICON_SHAPE_9;
                    break;
                case "square":
                    shape = AdaptiveIconShape.SQUARE;
                    break;
                case "squircle":
                    shape = AdaptiveIconShape.SQUIRCLE;
                    break;
                case "hive":
                    shape = AdaptiveIconShape.ICON_SHAPE_HIVE;
                    break;
                case "star":
                    shape = AdaptiveIconShape.ICON_SHAPE_STAR;
                    break;
                case "round_pentagon":
                    shape = AdaptiveIconShape.ICON_SHAPE_ROUND_PENTAGON;
                    break;
                case "amber":
                    shape = AdaptiveIconShape.ICON_SHAPE_AMBER;
                    break;
                case "heart":
                    shape = AdaptiveIconShape.ICON_SHAPE_HEART;
                    break;
                case "lemon":
                    shape = AdaptiveIconShape.ICON_SHAPE_LEMON;
                    break;
                case "stamp":
                    shape = AdaptiveIconShape.ICON_SHAPE_STAMP;
                    break;
                case "hexagon":
                    shape = AdaptiveIconShape.ICON_SHAPE_HEXAGON;
                    break;
                case "round_rectangle":
                    shape = AdaptiveIconShape.ICON_SHAPE_ROUND_RECTANGLE;
                    break;
                case "round_square":
                    shape = AdaptiveIconShape.ROUNDED_SQUARE;
                    break;
                case "shape10":
                    shape = AdaptiveIconShape.ICON_SHAPE_10;
                    break;
                case "shape11":
                    shape = AdaptiveIconShape.ICON_SHAPE_11;
                    break;
                case "shape12":
                    shape = AdaptiveIconShape.ICON_SHAPE_12;
                    break;
                case "shape13":
                    shape = AdaptiveIconShape.ICON_SHAPE_13;
                    break;
                case "shape14":
                    shape = AdaptiveIconShape.ICON_SHAPE_14;
                    break;
                case "shape15":
                    shape = AdaptiveIconShape.ICON_SHAPE_15;
                    break;

            }
        }
        return shape;
    }
    /**
     * Store one of the names recognised by getIconShape's switch; any other string makes
     * getIconShape return sNone.
     */
    public static void setIconShapeString(Context context, String shape) {
        PrefsHelper.getInstance(context).putString(PrefsHelper.getPrefName(context), "internal_icon_shape", shape);
    }

    /**
     * False until the key is stored in the default SharedPreferences.
     */
    public static boolean getPrefBadgeSwitchMasterButtonState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_badge_switch_master_button_state", false);
    }

    /**
     * Returns the stored accent value string, or the settings_default_accent_color resource string
     * when the key is unset.
     */
    public static String getPrefAccentColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_accent_color", context.getResources().getString(R.string.settings_default_accent_color));
    }
    /**
     * False until enabled in the default SharedPreferences.
     */
    public static boolean getNotificationEnableUnreadGmail(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_more_unread_gmail_count", false);
    }

    /**
     * Defaults to true, so a fresh install reads true until false is stored under
     * "pref_first_run_welcome".
     */
    public static boolean getIsFirstRunWelcome(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_first_run_welcome", true);
    }
}
