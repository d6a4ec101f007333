/*
 * Builds the launcher's grid profile, icon cache and model once per application and keeps them as
 * one process-wide holder; callers reach it through getInstance, and getIDP is a shortcut to the
 * grid. The constructor creates the icon cache before the model, and the model receives both this
 * holder and that cache. The constructor then registers a configuration monitor, so every new
 * holder registers one more.
 */
package com.dravinor.launcher;

import android.content.Context;

import com.dravinor.launcher.util.ConfigMonitor;

/**
 * The launcher's process-wide state: the grid, the icon cache and the model, made once.
 */
public class LauncherAppState {

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static LauncherAppState INSTANCE;

    private final Context mContext;
    private final InvariantDeviceProfile mInvariantDeviceProfile;
    private final IconCache mIconCache;
    private final LauncherModel mModel;

    public static synchronized LauncherAppState getInstance(Context context) {
        // One per application: a new application (a restarted process) gets new state, and work
        // left from an application that is gone gets the running one's instead of replacing it.
        Context app = context.getApplicationContext();
        // The holder is replaced only when its context differs from both the passed application
        // and LauncherApplication.mInstance. A holder built on the current LauncherApplication
        // therefore survives calls made with another context.
        if (INSTANCE == null || (INSTANCE.mContext != app && INSTANCE.mContext != LauncherApplication.mInstance)) {
            INSTANCE = new LauncherAppState(app);
        }
        return INSTANCE;
    }

    public static InvariantDeviceProfile getIDP(Context context) {
        return getInstance(context).getInvariantDeviceProfile();
    }

    private LauncherAppState(Context context) {
        mContext = context;
        mInvariantDeviceProfile = new InvariantDeviceProfile(context);
        mIconCache = new IconCache(context);
        // The model is created after the icon cache because it is given that cache.
        mModel = new LauncherModel(this, mIconCache);
        new ConfigMonitor(context).register();
    }

    public Context getContext() {
        return mContext;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }
}
