/*
 * Records the font scale and screen density when constructed; after register() it receives
 * configuration-change broadcasts, and once either value differs from that record it unregisters
 * itself and calls OsUtil.killSelf with the stored context.
 */
package com.dravinor.launcher.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

/**
 * Utility class to monitor changes to device configuration
 */
public class ConfigMonitor extends BroadcastReceiver {

    private final Context mContext;

    private final float mFontScale;
    private final int mDensity;

    public ConfigMonitor(Context context) {
        mContext = context;

        Configuration config = context.getResources().getConfiguration();
        mFontScale = config.fontScale;
        mDensity = config.densityDpi;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Configuration config = context.getResources().getConfiguration();
        // Other configuration changes, such as orientation or locale, leave the receiver
        // registered and do nothing.
        if (mFontScale != config.fontScale || mDensity != config.densityDpi) {
            mContext.unregisterReceiver(this);
            OsUtil.killSelf(mContext);
        }
    }

    public final void register() {
        mContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }
}
