/*
 * Downloads a text configuration over HTTP GET and returns the body as one string. Every string
 * entry of a Bundle is passed as an encoded query parameter. openConfigStream builds the URL and
 * opens the connection. fetchConfig reads the response and closes the streams whether or not
 * reading fails.
 */
package app.wallpaper;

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

public final class ConfigFetcher {

    public static String fetchConfig(Bundle params) throws IOException {
        InputStream is = null;
        BufferedReader reader = null;
        String result = "";

        // IOExceptions from opening or reading propagate to the caller; the finally block still
        // closes whatever was opened.
        try {
            is = openConfigStream(params);
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                String line;
                // readLine drops line terminators, so a multi-line response comes back joined
                // without newlines.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
            }
        } finally {
            String dir = WallpaperPaths.wallpaperDir;
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    private static InputStream openConfigStream(Bundle data) throws IOException {
        StringBuffer urlBuilder = new StringBuffer();
        urlBuilder.append(app.net.NetUtils.serverUrl("https://config.example/wp/3dwpcfg.txt"));

        // Parameter order follows the bundle's key iteration; an empty bundle yields the base URL
        // with no '?'.
        Iterator<String> keys = data.keySet().iterator();
        if (keys.hasNext()) {
            urlBuilder.append("?");
        }

        while (keys.hasNext()) {
            String key = keys.next();
            urlBuilder.append(key);
            urlBuilder.append("=");
            // getString returns null for a missing or non-String value, and such a key is sent as
            // "key=" with an empty value.
            String value = data.getString(key);
            if (value != null) {
                String encoded = null;
                try {
                    encoded = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // ignore
                }
                // URLEncoder encodes form-style, so this loop turns '+' into %20, '*' into %2A and
                // %7E into '~'. For example, "a b*~" encodes to "a+b*%7E" and ends as "a%20b%2A~".
                StringBuffer sb = new StringBuffer(encoded.length());
                for (int i = 0; i < encoded.length(); i++) {
                    char c = encoded.charAt(i);
                    switch (c) {
                        case '+':
                            sb.append("%20");
                            break;
                        case '*':
                            sb.append("%2A");
                            break;
                        // A '%' that does not start %7E falls through to the default case and is
                        // kept.
                        case '%':
                            if (i + 1 < encoded.length() &&
                                    encoded.charAt(i + 1) == '7' &&
                                    encoded.charAt(i + 2) == 'E') {
                                sb.append('~');
                                i += 2;
                                break;
                            }
                        default:
                            sb.append(c);
                            break;
                    }
                }
                urlBuilder.append(sb.toString());
            }
            if (keys.hasNext()) {
                urlBuilder.append("&");
            }
        }

        URL url = new URL(urlBuilder.toString());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 30 seconds, and the no-cache headers ask
        // intermediaries for a fresh copy.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.addRequestProperty("Cache-Control", "no-cache,max-age=0");
        conn.addRequestProperty("Pragma", "no-cache");
        conn.setRequestMethod("GET");
        conn.connect();

        // For HTTP error statuses, getInputStream throws instead of returning a stream.
        return conn.getInputStream();
    }

}
