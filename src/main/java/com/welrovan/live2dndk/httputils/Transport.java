/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection and returns the response body
 * as one string. GET builds its URL through UrlUtil.buildUrl and asks for an uncached answer. POST
 * sends the bundle form-encoded in the request body. Both read the reply as UTF-8 with a 30-second
 * connect and read timeout. Failures, including an error status that makes getInputStream throw,
 * propagate as IOException.
 */
package com.welrovan.live2dndk.httputils;

import com.lib.request.util.IOUtil;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Transport {
    public static final int TIMEOUT = 30 * 1000;
    public final static String ENC = "UTF-8";

    private static InputStream getInputStream(String active, Bundle params) throws IOException {
        URL url = UrlUtil.buildUrl(active, params);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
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

                // readLine drops line terminators, so a body of "a\nb" is returned as "ab".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                return buffer.toString();
            }
            return "";
        } finally {
            // Both are closed in finally, so the connection's stream is released even when reading
            // throws.
            IOUtil.close(is);
            IOUtil.close(reader);
        }
    }

    public static String get(String active, Bundle params) throws IOException {
        return getLine(active, params);
    }

    /**
     * Posts the parameters form-encoded to active and returns the answer joined into one line.
     */
    public static String post(String active, Bundle params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(active).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // getOutputStream opens the connection, so every request setting has to be made before
        // this line.
        OutputStream os = conn.getOutputStream();
        BufferedReader reader = null;
        try {
            // The body uses the same encoding as query strings. For example, a=1 and b="x y" give
            // "a=1&b=x%20y".
            os.write(UrlUtil.encodeParameters(params).getBytes(ENC));
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), ENC));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } finally {
            IOUtil.close(os);
            IOUtil.close(reader);
        }
    }
}
