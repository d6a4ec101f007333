/*
 * Runs one HTTP GET on an AsyncTask worker and delivers the outcome on the main thread.
 * doInBackground returns either the body String or the caught Exception as a single Object, and
 * onPostExecute tells the two apart by type. The listener and request id must be set before
 * execute, since onPostExecute reads them only at the end.
 */
package com.weather.widget;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL off the main thread and hands the body, with the caller's request id, to the
 * listener; any failure or a non-200 answer goes to asyncRequestError instead.
 */
public class WeatherFetchTask extends AsyncTask<String, Void, Object> {

    public interface Listener {
        void asyncRequestError(Exception e);

        void asyncRequestSuccess(int requestId, String data);
    }

    private Listener listener;
    private int requestId;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Catching every Exception and returning it keeps the worker from crashing; onPostExecute
     * casts any non-String result back to Exception.
     */
    @Override
    protected Object doInBackground(String... urls) {
        try {
            return fetch(urls[0]);
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener the result is dropped silently.
        if (listener == null) {
            return;
        }
        if (result instanceof String) {
            listener.asyncRequestSuccess(requestId, (String) result);
        } else {
            listener.asyncRequestError((Exception) result);
        }
    }

    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 becomes an IOException naming the code and URL, so a
            // listener only ever receives a body from a 200 answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The loop ends when read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            // disconnect runs in finally, so the connection is released on the error path as well
            // as on success.
            connection.disconnect();
        }
    }
}
