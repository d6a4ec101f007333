/*
 * Static helpers that read and write the launcher's settings in the default SharedPreferences.
 * Each getter supplies its own fallback when a key is absent: a resource, a caller value or a
 * fixed constant. The drawer grid getters also write that fallback on first read. Writes use
 * apply, so the in-memory value changes at once and reaches disk later. The class has no instances
 * and keeps no state of its own.
 */
package com.dravinor.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * The launcher's settings, kept in the default shared preferences.
 */
public final class SettingsProvider {

    private static final int DEFAULT_DRAWER_ROWS = 6;
    private static final int DEFAULT_DRAWER_COLUMNS = 5;

    private SettingsProvider() {
    }

    /**
     * Every helper goes through here, so all keys share one preference file per package.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The default comes from a boolean resource, so it can differ per device configuration without
     * a stored value.
     */
    public static boolean getBoolean(Context context, int defRes, String key) {
        return prefs(context).getBoolean(key, context.getResources().getBoolean(defRes));
    }

    /**
     * Unlike getInt, the key comes before the default here.
     */
    public static boolean getBooleanCustomDefault(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /** The default is the colour or integer resource defRes. */
    public static int getInt(Context context, int defRes, String key) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(defRes, value, true);
        return prefs(context).getInt(key, value.data);
    }

    /**
     * Argument order is default then key, the reverse of getBooleanCustomDefault.
     */
    public static int getIntCustomDefault(Context context, int def, String key) {
        return prefs(context).getInt(key, def);
    }

    /**
     * The fallback is always 1.0f, meaning full scale for the scale keys read through this.
     */
    public static float getFloatCustomDefault(Context context, String key) {
        return prefs(context).getFloat(key, 1.0f);
    }

    public static String getString(Context context, int defRes, String key) {
        return prefs(context).getString(key, context.getResources().getString(defRes));
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The value comes before the key, unlike the other put methods.
     */
    public static void putInt(Context context, int value, String key) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** "vertical" or "horizontal". */
    public static String getPrefDrawerStyle(Context context) {
        return prefs(context).getString("ui_drawer_style", "vertical");
    }

    /** The drawer's rows; the default is stored on first read. */
    public static int getPrefDrawerPortraitRow(Context context) {
        return getOrStoreInt(context, "ui_drawer_portrait_grid_row", DEFAULT_DRAWER_ROWS);
    }

    /** The drawer's columns; the default is stored on first read. */
    public static int getPrefDrawerPortraitCol(Context context) {
        return getOrStoreInt(context, "ui_drawer_portrait_grid_col", DEFAULT_DRAWER_COLUMNS);
    }

    /**
     * On a first read, for example ui_drawer_portrait_grid_row, 6 is stored and returned. After
     * that, the stored value wins even if the constant changes.
     */
    private static int getOrStoreInt(Context context, String key, int def) {
        SharedPreferences sp = prefs(context);
        // The contains check, rather than a plain getInt, decides when to write the default.
        // Without it nothing would ever be stored.
        if (!sp.contains(key)) {
            sp.edit().putInt(key, def).apply();
            return def;
        }
        return sp.getInt(key, def);
    }

    /** Hidden apps: package names, each followed by ";". */
    public static String getHideAppsPkg(Context context) {
        // An empty string means no apps are hidden, so callers splitting on ";" get no names.
        return prefs(context).getString("pref_hide_apps", "");
    }

    /** Apps that show notification badges: package names, each followed by ";". */
    public static String getShowBadgeApps(Context context) {
        return prefs(context).getString("pref_show_badge_app", "");
    }

    public static boolean isBadgeStyleDot(Context context) {
        // Dots are the default badge style until the user chooses otherwise.
        return prefs(context).getBoolean("pref_badge_style_dot", true);
    }

    /** Home screen style "desktop only": no app drawer. */
    public static boolean isDisableAllApps(Context context) {
        return prefs(context).getBoolean("pref_home_screen_style", false);
    }

    public static boolean isNotificationListenerServiceEnabled(Context context) {
        // This reads the system's secure setting listing the enabled listener components. An empty
        // or missing value returns false before contains is called.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return !TextUtils.isEmpty(listeners) && listeners.contains(context.getPackageName());
    }

    /** The app a gesture opens: "package;class;label", stored under the gesture's "_string" key. */
    public static String getGestureAppsPkg(Context context, String key) {
        // Null, not an empty string, is returned when no app has been chosen for the gesture.
        return prefs(context).getString(key, null);
    }

    /** The shortcut a gesture opens, as an intent URI. */
    public static String getShortcutIntent(Context context, String key) {
        // The key passed in gets "_shortcut_intent" appended, so one gesture key names both its
        // app and shortcut entries.
        return prefs(context).getString(key + "_shortcut_intent", null);
    }

    /**
     * Gesture choices are stored as strings and parsed here. A missing key parses "0", and any
     * non-numeric text also yields 0.
     */
    public static int getGesture(Context context, String key) {
        try {
            return Integer.parseInt(prefs(context).getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getGestureSwipeUp(Context context) {
        return getGesture(context, "pref_gesture_swipe_up");
    }

    public static int getGestureSwipeDown(Context context) {
        return getGesture(context, "pref_gesture_swipe_down");
    }

    public static int getGesturePinchIn(Context context) {
        return getGesture(context, "pref_gesture_pinch_in");
    }

    public static int getGesturePinchOut(Context context) {
        return getGesture(context, "pref_gesture_pinch_out");
    }

    public static int getGestureDesktopDoubleTap(Context context) {
        return getGesture(context, "pref_gesture_desktop_double_tap");
    }

    public static int getGestureTwoFingersUp(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_up");
    }

    public static int getGestureTwoFingersDown(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_down");
    }

    public static int getGestureTwoFingersRotateCW(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_rotate_cw");
    }

    public static int getGestureTwoFingersRotateCCW(Context context) {
        return getGesture(context, "pref_gesture_two_fingers_rotate_ccw");
    }
}
