/*
 * Sends HTTP GET requests whose query string is built from a Bundle's string entries. openStream
 * percent-encodes each value, connects with 30-second timeouts and no-cache request headers, and
 * returns the body stream. readResponse drains that stream line by line and then closes both the
 * stream and its reader. The text it gathers stays local to the method.
 */
package com.lib.request;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class Transport {

    /**
     * IOExceptions from connecting or reading propagate to the caller, while errors raised during
     * close are swallowed.
     */
    public static void readResponse(Bundle parameters) throws IOException {
        InputStream is = null;
        BufferedReader br = null;

        try {
            is = openStream(parameters);
            if (is != null) {
                br = new BufferedReader(new InputStreamReader(is,"utf-8"));
                StringBuffer data = new StringBuffer();
                String line = "";
                // readLine strips line terminators, so the gathered text has no newlines.
                while ((line = br.readLine()) != null) {
                    data.append(line);
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static InputStream openStream(Bundle bundle) throws IOException {
        StringBuilder loc = new StringBuilder("null");
        Iterator<String> localIterator = bundle.keySet().iterator();
        // The '?' is added only when the Bundle has at least one key. Pairs follow the Bundle's
        // key iteration order.
        if (localIterator.hasNext())
            loc.append("?");
        while (localIterator.hasNext()) {
            String key = (String) localIterator.next();
            loc.append(key);
            loc.append("=");
            // getString yields null for values that are not strings, and such keys are still sent
            // as "key=" with an empty value.
            String value = bundle.getString(key);
            if (value != null)
                loc.append(encode(value));
            // The '&' goes only between pairs, never after the last one.
            if (localIterator.hasNext())
                loc.append("&");
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(loc.toString())
                .openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
        conn.addRequestProperty("Pragma", "no-cache");
        conn.setRequestMethod("GET");
        conn.connect();
        // For error statuses, HttpURLConnection.getInputStream throws an IOException instead of
        // returning the error body.
        return conn.getInputStream();
    }

    /**
     * Turns URLEncoder's form encoding into RFC 3986-style percent-encoding. Example: "a b*~"
     * becomes "a+b*%7E" from URLEncoder and then "a%20b%2A~" here.
     */
    private static String encode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            value = null;
        }
        // When UTF-8 encoding throws, the value becomes an empty string.
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '+':
                    sb.append("%20");
                    break;
                case '*':
                    sb.append("%2A");
                    break;
                case '%':
                    // Reading index i + 2 relies on URLEncoder always writing two hex digits after
                    // every '%'.
                    if (i + 1 < value.length() && value.charAt(i + 1) == '7'
                            && value.charAt(i + 2) == 'E') {
                        sb.append('~');
                        // Skips the "7E" digits that the '~' has just replaced.
                        i += 2;
                    } else {
                        sb.append(c);
                    }
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
