/*
 * Turns a Bundle of string parameters into URL query text. buildUrl appends the parameters to an
 * address and parses the result as a URL. encodeParameters builds the same key=value pairs for a
 * request body, but it also encodes the keys. Values pass through encode, which runs URLEncoder in
 * UTF-8 and then switches to a form that encodes space and '*' and leaves '~' as is. Pairs follow
 * the bundle's key set order.
 */
package com.welrovan.live2dndk.httputils;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

public class UrlUtil {
    public final static String ENC = "UTF-8";

    public static URL buildUrl(String active, Bundle params) throws MalformedURLException {
        StringBuffer url = new StringBuffer();
        url.append(active);
        // params must not be null here. An empty bundle returns the address unchanged.
        Iterator<String> iterator = params.keySet().iterator();

        if (iterator.hasNext()) {
            // An address that already has a query (the vote address) continues it.
            url.append(active.contains("?") ? "&" : "?");
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            url.append(key).append("=");
            // getString returns null for values that are not strings, which leaves "key=" with
            // nothing after it. Keys are appended unencoded.
            String value = params.getString(key);
            if (value != null) {
                url.append(encode(value));
            }

            if (iterator.hasNext()) {
                url.append("&");
            }
        }
        return new URL(url.toString());
    }

    public static String encode(String active) {
        String result = null;
        try {
            result = URLEncoder.encode(active, ENC);
        } catch (UnsupportedEncodingException e) {

        }
        StringBuffer buffer = new StringBuffer(result.length());
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // For example, "a b*c~" comes out of URLEncoder as "a+b*c%7E" and becomes
            // "a%20b%2Ac~". A literal '+' in the input is already "%2B", so it is not affected.
            if (c == '*') {
                buffer.append("%2A");
            } else if (c == '+') {
                buffer.append("%20");
            } else if (c == '%' && i + 1 < result.length()
                    && result.charAt(i + 1) == '7' && result.charAt(i + 2) == 'E') {
                buffer.append('~');
                i += 2;
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    public static String encodeParameters(Bundle params) {
        // A null or empty bundle gives an empty string, so post then sends an empty body.
        if (null == params || params.isEmpty()) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        int j = 0;

        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            // j counts the pairs already written, so '&' only goes between pairs and never before
            // the first.
            if (j != 0) {
                buf.append("&");
            }
            String key = iterator.next();
            String value = params.getString(key);
            buf.append(encode(key)).append("=");
            if (value != null) {
                buf.append(encode(value));
            }
            j++;
        }
        return buf.toString();
    }
}
