/*
 * Supplies the boost widgets with memory figures and a cleaning step. Total memory comes from the
 * kernel's /proc/meminfo and available memory from ActivityManager. The clean asks ActivityManager
 * to stop the background processes of other packages. The methods are static, share no state and
 * can be called in any order.
 */
package android.support.v4.media.session;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * The memory figures and the clean of the boost widgets: total and available memory in bytes,
 * and the stop of other apps' background processes.
 */
public final class MediaSessionCompat {

    private MediaSessionCompat() {
    }

    /** MemTotal of /proc/meminfo in bytes; 0 when it can't be read. */
    public static long getTotalMemorytoLong() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped, so "MemTotal:  4000 kB" becomes 4000, and times
                    // 1024 that gives 4096000 bytes.
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Unreadable: no figure.
        }
        // Reached when the file can't be opened, has no MemTotal line or its digits don't parse;
        // callers that divide by this figure must handle 0.
        return 0;
    }

    /** The memory the system reports available, in bytes. */
    public static long getAvailMemorytoLong(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; availMem is read from it afterwards.
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** Stops the background processes of every other app that is not in the foreground. */
    public static void killAllProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With a null list nothing is stopped.
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Importance numbers grow as a process matters less, so values at or below
            // IMPORTANCE_VISIBLE mark foreground or visible processes, and these are left alone.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // The app's own package is skipped, so the clean never asks to stop this app;
                // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
