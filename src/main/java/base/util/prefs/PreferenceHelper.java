/*
 * Each getInstance call builds a new helper over the given context; getSharedPrefName passes
 * straight to the inherited getPrefsName.
 */
package base.util.prefs;

import android.content.Context;

import prefs.PrefsHelper;

/**
 * The preference helper under the name some callers use; it reads and writes as PrefsHelper.
 */
public class PreferenceHelper extends PrefsHelper {

    private PreferenceHelper(Context context) {
        super(context);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public static String getSharedPrefName(Context context) {
        return getPrefsName(context);
    }
}
