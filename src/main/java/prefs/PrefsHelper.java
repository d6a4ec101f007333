/*
 * Wraps Context.getSharedPreferences with MODE_PRIVATE so that callers read and write single
 * values by file name and key. A default comes either from an argument or from a resource id.
 * Every accessor reopens the named file, so the helper holds nothing but its context. The one- and
 * two-argument long methods and removeKey are fixed to EXTRA_PREFS. Each write builds its own
 * editor and applies it, so two writes are two separate edits.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's shared preference files by file name and key. Writes are applied
 * at once; commit/flush wait until they are on disk.
 */
public class PrefsHelper {

    /** The file the one- and two-argument long methods use. */
    static final String EXTRA_PREFS = "launcher_extra_pre_name";

    /**
     * The application context when there is one, so a helper built from an activity does not hold
     * on to that activity.
     */
    protected final Context mContext;

    protected PrefsHelper(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A helper on the context's application; it keeps no state of its own. */
    public static PrefsHelper getInstance(Context context) {
        // Every call builds a new helper. The aliases below all return this same kind of fresh
        // instance.
        return new PrefsHelper(context);
    }

    /**
     * get, forContext, getPrefs and getEditor are aliases of getInstance. getEditor returns the
     * helper, not a SharedPreferences.Editor.
     */
    public static PrefsHelper get(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper forContext(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper getPrefs(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper getEditor(Context context) {
        return getInstance(context);
    }

    /** The default preferences file, the one PreferenceManager.getDefaultSharedPreferences reads. */
    public static String getPrefsName(Context context) {
        // For a package named a.b this gives a.b_preferences.
        return context.getPackageName() + "_preferences";
    }

    /**
     * This alias and the ones after it, getKeyPrefix and getUid included, all return getPrefsName
     * unchanged.
     */
    public static String getPrefName(Context context) {
        return getPrefsName(context);
    }

    public static String getDefaultPrefsName(Context context) {
        return getPrefsName(context);
    }

    public static String getDefaultPrefName(Context context) {
        return getPrefsName(context);
    }

    public static String getPreferences(Context context) {
        return getPrefsName(context);
    }

    public static String getMainPrefName(Context context) {
        return getPrefsName(context);
    }

    public static String getKeyPrefix(Context context) {
        return getPrefsName(context);
    }

    public static String getUid(Context context) {
        return getPrefsName(context);
    }

    public SharedPreferences getSharedPreferences(String name) {
        // The platform keeps one SharedPreferences object per name. Reopening the file on each
        // call therefore reads from memory after the first load.
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        return getSharedPreferences(name).getBoolean(key, defValue);
    }

    /** The default is the boolean resource defRes. */
    public boolean getBoolean(int defRes, String name, String key) {
        // The resource is resolved on every call, even when the key exists. An unknown defRes
        // therefore throws Resources.NotFoundException before the stored value is read.
        return getBoolean(name, key, mContext.getResources().getBoolean(defRes));
    }

    public boolean getBooleanWithDefaultRes(int defRes, String name, String key) {
        return getBoolean(defRes, name, key);
    }

    /**
     * Unlike getBoolean, the default comes first here. A value stored under key with another type
     * throws ClassCastException.
     */
    public int getInt(int defValue, String name, String key) {
        return getSharedPreferences(name).getInt(key, defValue);
    }

    /**
     * Reads EXTRA_PREFS with a default of 0, so a missing key and a stored 0 look the same.
     */
    public long getLong(String key) {
        return getSharedPreferences(EXTRA_PREFS).getLong(key, 0L);
    }

    public String getString(String name, String key, String defValue) {
        return getSharedPreferences(name).getString(key, defValue);
    }

    /** The default is the string resource defRes. */
    public String getString(int defRes, String name, String key) {
        // As with getBoolean(int, ...), the default string resource is looked up before the stored
        // value is read, so a bad defRes throws even when the key exists.
        return getString(name, key, mContext.getResources().getString(defRes));
    }

    public void putBoolean(String name, String key, boolean value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after this sees the new value.
        getSharedPreferences(name).edit().putBoolean(key, value).apply();
    }

    public void saveBoolean(String name, String key, boolean value) {
        putBoolean(name, key, value);
    }

    /**
     * The value comes first, matching getInt's argument order.
     */
    public void putInt(int value, String name, String key) {
        getSharedPreferences(name).edit().putInt(key, value).apply();
    }

    public void saveInt(int value, String name, String key) {
        putInt(value, name, key);
    }

    public void updateInt(int value, String name, String key) {
        putInt(value, name, key);
    }

    public void putLong(String name, String key, long value) {
        getSharedPreferences(name).edit().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        // Pairs with getLong(String) and removeKey: all three use EXTRA_PREFS.
        putLong(EXTRA_PREFS, key, value);
    }

    public void putFloat(String name, String key, float value) {
        getSharedPreferences(name).edit().putFloat(key, value).apply();
    }

    public void putString(String name, String key, String value) {
        getSharedPreferences(name).edit().putString(key, value).apply();
    }

    public void remove(String name, String key) {
        getSharedPreferences(name).edit().remove(key).apply();
    }

    public void removeKey(String key) {
        remove(EXTRA_PREFS, key);
    }

    public void clearPrefs(String name) {
        // Removes every key in the file, not just one.
        getSharedPreferences(name).edit().clear().apply();
    }

    /** Waits until the file's pending writes are on disk. */
    public boolean commit(String name) {
        return getSharedPreferences(name).edit().commit();
    }

    public boolean flush(String name) {
        return commit(name);
    }

    public void apply(String name) {
        // Applying an editor with no edits changes no stored value.
        getSharedPreferences(name).edit().apply();
    }
}
