package base.util.prefs;

import android.content.Context;

import prefs.PrefsHelper;

/**
 * The preference helper under the name some callers use; it reads and writes as PrefsHelper.
 */
public class PreferenceHelper extends PrefsHelper {

    private static PreferenceHelper sInstance;

    private PreferenceHelper(Context context) {
        super(context);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    public static String getSharedPrefName(Context context) {
        return getPrefsName(context);
    }
}
