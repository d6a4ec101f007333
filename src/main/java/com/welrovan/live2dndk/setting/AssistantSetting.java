/*
 * Static getters and setters over the app's default SharedPreferences, one key per setting, each
 * with its own default when the key is absent. Setters use apply, so the in-memory value changes
 * at once and the disk write follows later. The size, enable, touch, voice, lock and overlay keys
 * have no setter here; without another writer under the same key names they keep their defaults.
 */
package com.welrovan.live2dndk.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The assistant's settings in the default preferences: the keys of the assistant settings page,
 * plus the current assistant and the downloaded list (JSON) and the model's saved position and
 * scale.
 */
public class AssistantSetting {

    /**
     * Each call fetches the default preferences again; this class caches no instance.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The current assistant as one stored entry of AssistantItemHelper's JSON; "" when none. */
    public static String getPrefAssistantCurrent(Context context) {
        // The empty default is not valid JSON, so it must be checked before parsing.
        return prefs(context).getString("pref_assistant_current", "");
    }

    public static void setPrefAssistantCurrent(Context context, String json) {
        prefs(context).edit().putString("pref_assistant_current", json).apply();
    }

    /** The downloaded assistants: {"assistants": [...]}; "" when none. */
    public static String getPrefAssistantListDownload(Context context) {
        return prefs(context).getString("pref_assistant_list_download", "");
    }

    public static void setPrefAssistantListDownload(Context context, String json) {
        prefs(context).edit().putString("pref_assistant_list_download", json).apply();
    }

    public static float getPrefAssistantScale(Context context) {
        // A scale of 1 and translations of 0 are the defaults, so a model with nothing saved keeps
        // its unscaled, unshifted placement.
        return prefs(context).getFloat("pref_assistant_scale", 1f);
    }

    public static void setPrefAssistantScale(Context context, float scale) {
        prefs(context).edit().putFloat("pref_assistant_scale", scale).apply();
    }

    public static float getPrefAssistantTranslateX(Context context) {
        return prefs(context).getFloat("pref_assistant_translate_x", 0f);
    }

    public static void setPrefAssistantTranslateX(Context context, float x) {
        prefs(context).edit().putFloat("pref_assistant_translate_x", x).apply();
    }

    public static float getPrefAssistantTranslateY(Context context) {
        return prefs(context).getFloat("pref_assistant_translate_y", 0f);
    }

    public static void setPrefAssistantTranslateY(Context context, float y) {
        prefs(context).edit().putFloat("pref_assistant_translate_y", y).apply();
    }

    /** The pet's size: "0" small, "1" medium, "2" large. */
    public static String getPrefAssistantSize(Context context) {
        // Stored as a string, not an int, so readers compare or parse the text; "1" is the
        // default.
        return prefs(context).getString("pref_assistant_size", "1");
    }

    public static boolean getPrefEnableAssistant(Context context) {
        // Enable, touch and voice default to on; the lock and overlay settings default to off.
        return prefs(context).getBoolean("pref_enable_assistant", true);
    }

    public static boolean getPrefEnableAssistantTouch(Context context) {
        return prefs(context).getBoolean("pref_enable_assistant_touch", true);
    }

    public static boolean getPrefEnableAssistantVoice(Context context) {
        return prefs(context).getBoolean("pref_enable_assistant_voice", true);
    }

    public static boolean getPrefLockAssistant(Context context) {
        return prefs(context).getBoolean("pref_lock_assistant", false);
    }

    public static boolean getPrefAssistantDrawOverlays(Context context) {
        return prefs(context).getBoolean("pref_assistant_draw_overlays", false);
    }
}
