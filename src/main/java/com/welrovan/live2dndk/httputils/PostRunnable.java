/*
 * Sends the bundle to the URL through Transport.post when run, then hands the response text to the
 * callback if one was given.
 */
package com.welrovan.live2dndk.httputils;

import android.os.Bundle;

import java.io.IOException;

class PostRunnable implements Runnable
{
    private String url;
    private Bundle bundle;
    private ObserverCallBack callback;

    public PostRunnable(String url, Bundle bundle, ObserverCallBack callback)
    {
        this.url = url;
        this.bundle = bundle;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        String data;
        try {
            data = Transport.post(url, bundle);
        } catch (IOException e)
        {
            // On I/O failure the callback still fires, but with null data, so callers must treat
            // null as a failed request.
            data = null;
            e.printStackTrace();
        }

        if (callback != null)
        {
            callback.back(data,0);
        }

    }

}
