/*
 * Passes the context straight to AdIdHelper.getAdId and returns its answer unchanged; it holds no
 * state of its own.
 */
package com.welrovan.live2dndk.utils;

import android.content.Context;

import app.ads2.AdIdHelper;

/**
 * The advertising id under the name the assistant and the start-up use; AdIdHelper reads it.
 */
public final class AdvertisingIdUtil {

    public static String getAdvertisingId(Context context) {
        return AdIdHelper.getAdId(context);
    }
}
