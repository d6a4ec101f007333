package com.welrovan.live2dndk.httputils;

import com.lib.request.util.IOUtil;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Transport {
    public static final int TIMEOUT = 30 * 1000;
    public final static String ENC = "UTF-8";

    private static InputStream getInputStream(String active, Bundle params) throws IOException {
        URL url = UrlUtil.buildUrl(active, params);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The 30 s connect and read limits apply here; the timeouts in AsynHttpRequest are not
        // used by this class.
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Both headers ask caches not to answer from stored copies.
        conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
        conn.addRequestProperty("Pragma", "no-cache");

        conn.setRequestMethod("GET");
        conn.connect();
        return conn.getInputStream();
    }


    private static String getLine(String active, Bundle params) throws IOException {

        InputStream is = null;
        BufferedReader reader = null;

        try {
            is = getInputStream(active, params);
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is, ENC));
                StringBuffer buffer = new StringBuffer();
                String line;

                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                return buffer.toString();
            }
            return "";
        } finally {
            // Both are closed in finally, so the stream is closed even when reading fails.
            IOUtil.close(is);
            IOUtil.close(reader);
        }
    }

    public static String get(String active, Bundle params) throws IOException {
        return getLine(active, params);
    }
}
