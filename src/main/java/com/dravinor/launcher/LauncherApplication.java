/*
 * Application subclass that records itself in a static field at start, derives ROOT_PATH from the
 * app's external files folder, and then runs the start-up work on the calling thread before
 * onCreate returns.
 */
package com.dravinor.launcher;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The application: keeps the process-wide instance and runs the start-up work.
 */
public class LauncherApplication extends Hilt_LauncherApplication {

    public static LauncherApplication mInstance;
    /** The drawer is turned off in this build when set. */
    public static boolean DISABLE_ALL_APPS = false;
    /** The app's external files folder; the theme and wallpaper data live under it. */
    public static String ROOT_PATH;

    /** The application context, injected. */
    public Context context;

    public static LauncherApplication getContext() {
        return mInstance;
    }

    /** The shared external storage folder, or "" when it is not mounted. */
    public static String getSDCardPath() {
        // The state is read on each call, so the result follows mounting and unmounting.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the start-up work runs, so that work and any getContext caller see this
        // instance; before onCreate runs, getContext returns null.
        mInstance = this;
        File external = getExternalFilesDir(null);
        // When the external files folder is unavailable, ROOT_PATH keeps its earlier value, which
        // is null on a fresh process.
        if (external != null) {
            ROOT_PATH = external.getPath();
        }
        // run is called directly, not posted, so the start-up work completes on the main thread
        // inside onCreate.
        new AppInitRunnable(this, 2).run();
    }
}
