/*
 * Stores rendered icon bitmaps as PNG files in a hidden .changeicon folder under
 * EditInfoActivity's icon directory, and records per-component icon overrides in preferences under
 * the "change_icon" group. Both stores use the same key from buildKey, which is how
 * removeIconOverride can clear the preference and delete the matching file together. Most methods
 * are static; only the override lookup and removal need the instance, which getInstance creates
 * once and keeps.
 */
package app.icon.pack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrovan.editlib.EditInfoActivity;

import prefs.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;

public final class IconCache {

    private final Context context;
    private static IconCache instance;

    /**
     * A null activity name gives the bare package name; otherwise the two names are joined with an
     * underscore, e.g. "com.a" and "Main" give "com.a_Main".
     */
    private static String buildKey(final String packageName, final String activityName) {
        if (activityName==null) {
            return packageName;
        }
        else {
            return (packageName+"_"+activityName);
        }
    }

    private IconCache(final Context context) {
        // The application context is held so the long-lived singleton does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static Bitmap loadBitmap(final String packageName, final String activityName) {
        String loadFrom = getCacheFile(packageName, buildKey(packageName, activityName)).getAbsolutePath();

        Bitmap returnBitmap = null;
        try {
            // Yields null when the file is missing or cannot be decoded, and out-of-memory errors
            // are swallowed too, so callers only ever see null on failure.
            returnBitmap = BitmapFactory.decodeFile(loadFrom);
        }
        catch (OutOfMemoryError | Exception e) {}

        return returnBitmap;
    }

    public static File getCacheFile(final String packageName, final String cacheKey) {
        // A null package name returns null without touching the directory.
        if (packageName==null) {
            return null;
        }

        File cacheDir = new File(EditInfoActivity.getIconDir()+"/.changeicon");
        if (!cacheDir.exists()) {
            // Creates the folder on first use so saveBitmap's FileOutputStream can open a file
            // inside it.
            cacheDir.mkdirs();
        }

        return new File(cacheDir, cacheKey);
    }

    public static IconCache getInstance(final Context context) {
        if (instance==null) {
            instance = new IconCache(context);
        }

        return instance;
    }

    public static void saveBitmap(final Bitmap bitmap, final String packageName, final String activityName) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(getCacheFile(packageName, buildKey(packageName, activityName)));

            if (bitmap!=null) {
                // PNG is lossless, so the quality value 100 does not change the output; a null
                // bitmap leaves the file created but empty.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            }
        } catch (Exception e) {
        } finally {
            try {
                // Close errors, including a stream that never opened, are swallowed.
                fileOutputStream.close();

            } catch (Exception e2) { }
        }
    }

    public static void saveIconOverride(final Context context, final String packageName, final String activityName, final String newIcon) {
        // Empty package or activity names store nothing.
        if (packageName.equals("")||activityName.equals("")) {
            return;
        }

        PrefsHelper.getInstance(context).putString("change_icon", buildKey(packageName, activityName), newIcon);
    }

    public final String getIconOverride(final String packageName, final String activityName) {
        // Returns null when no override was saved under this key.
        return PrefsHelper.getInstance(context).getString("change_icon", buildKey(packageName, activityName), (String) null);
    }

    public final void removeIconOverride(final String packageName, final String activityName) {
        PrefsHelper.getInstance(context).remove("change_icon", buildKey(packageName, activityName));

        File deleteFile = getCacheFile(packageName, buildKey(packageName, activityName));

        if (deleteFile.exists()) {
            deleteFile.delete();
        }
    }
}
