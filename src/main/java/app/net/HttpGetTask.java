/*
 * Runnable that performs one GET through NetUtils.httpGet and passes the body to the callback on
 * whichever thread runs it.
 */
package app.net;

import android.os.Bundle;

import java.io.IOException;

final class HttpGetTask implements  Runnable{

    private String url;
    private Bundle params;
    private ResultCallback callback;
    public HttpGetTask(String url,Bundle bundle,
                       ResultCallback callback)
    {
        this.url=url;
        this.params=bundle;
        this.callback=callback;
    }
    @Override
    public void run() {
        String response=null;
        try {
            if (params == null) {
                params = new Bundle();
            }

            // On IOException the response stays null, so the callback receives null for any
            // failure rather than an error.
            response = NetUtils.httpGet(url
                    , params);
        } catch (IOException e) {
            e.printStackTrace();
        }

        params.toString();

        if(this.callback!=null)
        {
            this.callback.back(response);
        }
    }
}
