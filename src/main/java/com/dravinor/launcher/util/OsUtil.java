/*
 * Restarts the launcher by starting its own home activity in a fresh task and then killing the
 * current process.
 */
package com.dravinor.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/** Restarts the launcher: asks for the home screen again, then ends this process. */
public final class OsUtil {
    private OsUtil() {
    }

    public static void killSelf(Context context) {
        // Limited to this package, so the home intent reaches this launcher and not another home
        // app; CLEAR_TASK drops the old task.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A failed start is swallowed so that the kill on the next step still runs.
        try {
            context.startActivity(home);
        } catch (Exception ignored) {
        }
        Process.killProcess(Process.myPid());
    }
}
