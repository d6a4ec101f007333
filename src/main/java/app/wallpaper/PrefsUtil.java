/*
 * Stores string lists in SharedPreferences as a size entry plus one entry per index, clears
 * picture URL entries and reads the parallax sensitivity settings.
 */
package app.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public final class PrefsUtil {
    public static void saveList(ArrayList list, SharedPreferences prefs, String preferenceKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(androidx.appcompat.view.a_2.h(preferenceKey, "_size"), list.size());

        for (int i = 0; i < list.size(); ++i) {
            editor.remove(preferenceKey + "_" + i);
            // Each element is cast to String, so a list holding any other type throws
            // ClassCastException during saving.
            editor.putString(preferenceKey + "_" + i, (String) list.get(i));
            String value = (String) list.get(i);
        }

        // commit writes synchronously on the calling thread. Entries with indexes past the new
        // size, left from an earlier longer list, are not removed.
        editor.commit();
    }

    public static void clearPicUrls(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        for (String key : prefs.getAll().keySet()) {
            if (key.contains("picPreURL")) {
                editor.remove(key);
            }
        }

        editor.commit();
    }

    public static float getParallaxSensitivityX(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both parallax sensitivities default to 0.5 when unset.
        return prefs.getFloat("parallax_wallpaper_sensitivity_x", 0.5F);
    }

    public static float getParallaxSensitivityY(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat("parallax_wallpaper_sensitivity_y", 0.5F);
    }

    public static void loadList(ArrayList list, SharedPreferences prefs, String preferenceKey) {
        // The list is cleared first. A missing size gives an empty list, and a missing element is
        // added as null.
        list.clear();
        int size = prefs.getInt(preferenceKey + "_size", 0);

        for (int i = 0; i < size; ++i) {
            list.add(prefs.getString(preferenceKey + "_" + i, null));
        }

    }
}
