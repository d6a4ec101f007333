/*
 * Reads the SDK level once, when the class is initialised.
 */
package app.net;

import android.os.Build;

public final class VersionUtils {
    /** Running on Android 13 (API 33) or later. */
    public static final boolean atLeastApi33 = Build.VERSION.SDK_INT >= 33;
}
