/*
 * Performs a blocking GET through Transport on whichever thread runs it, then passes the body to
 * the callback with status 0.
 */
package com.welrovan.live2dndk.httputils;

import android.os.Bundle;

import java.io.IOException;

class GetRunnable implements Runnable {
    private String url;
    private ObserverCallBack callback;
    private Bundle bundle;

    public GetRunnable(String url, Bundle bundle, ObserverCallBack callback) {
        this.url = url;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result = null;
        try {
            // The bundle must not be null, because building the URL reads its keys. On
            // IOException, result stays null and the callback receives null.
            result = Transport.get(url, bundle);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bundle.toString();
        if (callback != null) {
            callback.back(result, 0);
        }
    }
}
