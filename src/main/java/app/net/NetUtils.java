/*
 * Static helpers for plain HTTP GET requests, a process-wide network monitor, server URL rewriting
 * and clearing InputMethodManager view references. httpGet appends Bundle entries as a
 * percent-encoded query string, opens a connection with fixed timeouts and no-cache headers, and
 * returns the whole body. initMonitor and dispose create and tear down one shared
 * ConnectivityMonitor. hasNetwork reads that monitor and reports a network as present until the
 * monitor exists.
 */
package app.net;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 网络工具
 */
public final class NetUtils {

    /**
     * http get 请求
     * @param url String
     * @param params Bundle
     * @return String
     * @throws IOException ^
     */
    public static String  httpGet( String url, Bundle params) throws IOException {

        StringBuilder urlBuilder = new StringBuilder(url);
        // Pairs follow the order keySet() yields. Keys are appended unencoded, and '&' goes only
        // between pairs.
        Iterator<String> iterator = params.keySet().iterator();
        if (iterator.hasNext()) {
            urlBuilder.append("?");
        }
        while (iterator.hasNext() ) {
            String key = iterator.next();

            urlBuilder.append(key);
            urlBuilder.append("=");
            // getString gives null for an absent or non-string value, which leaves the pair as
            // "key=" with nothing after it.
            String value = params.getString(key);
            if (value != null) {
                String encoded = null;
                try {
                    encoded = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }

                if (encoded != null) {
                    StringBuilder paramBuilder = new StringBuilder();

                    // Rewrites URLEncoder's form encoding: "a b*~" encodes to "a+b*%7E" and leaves
                    // this loop as "a%20b%2A~".
                    for(int i = 0; i < encoded.length(); ++i) {
                        char ch = encoded.charAt(i);
                        if (ch == '*') {
                            paramBuilder.append("%2A");
                        } else if (ch == '+') {
                            paramBuilder.append("%20");
                        } else if (ch == '%' && i + 1 < encoded.length() && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                            paramBuilder.append('~');
                            i += 2;
                        } else {

                            paramBuilder.append(ch);
                        }
                    }
                    encoded= paramBuilder.toString();
                } else {
                    // Reached only if UTF-8 encoding fails. The value then becomes empty.
                    encoded="";
                }
                urlBuilder.append(encoded);
            }

            if(iterator.hasNext())
            {
                urlBuilder.append("&");
            }

        }

        HttpURLConnection conn = (HttpURLConnection)(new URL(urlBuilder.toString())).openConnection();
        conn.setConnectTimeout(30*1000);
        conn.setReadTimeout(30*1000);
        conn.addRequestProperty("Cache-Control","no-cache,max-age=0");
        conn.addRequestProperty("Pragma","no-cache");
        conn.setRequestMethod("GET");
        conn.connect();

        // HttpURLConnection throws IOException here for error statuses, so callers get an
        // exception rather than the error body.
        InputStream inputStream=conn.getInputStream();

        String result="";
        if(inputStream!=null)
        {
            try(InputStream in=inputStream){

                try(BufferedReader reader=new BufferedReader(new InputStreamReader(in,"UTF-8"))){
                    StringBuilder sb = new StringBuilder();

                    String line ="";

                    // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                    while ((line = reader.readLine())!= null){
                        sb.append(line);
                    }
                    result=sb.toString();

                }


            }

            inputStream.close();
        }

        return result;
    }
    /**
     * Shared by initMonitor, hasNetwork and dispose. Null means no monitoring is active.
     */
    private static NetworkMonitor monitor;

    public NetUtils() {
    }


    public static void initMonitor(Context context) {
        // A second call is ignored while a monitor exists, so the callback is registered at most
        // once until dispose runs.
        if (monitor == null) {
            monitor = new ConnectivityMonitor();
            monitor.register(context);

        }

    }

    public static void fixInputMethodLeak(Context context) {
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
            if (inputMethodManager != null) {
                // Each named private field that holds a View created with this context is set to
                // null. A missing or inaccessible field only prints its exception, and the loop
                // moves on to the next name.
                String[] viewArray = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
                String[] fieldNames = viewArray;
                int count = viewArray.length;

                for(int i = 0; i < count; ++i) {
                    String v = fieldNames[i];

                    try {
                        Field field = inputMethodManager.getClass().getDeclaredField(v);
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }

                        Object obj = field.get(inputMethodManager);
                        if (obj != null && obj instanceof View) {
                            View v2 = (View)obj;
                            if (v2.getContext() == context) {
                                field.set(inputMethodManager, (Object)null);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * The one base-URL setting for the servers the code names (feedback, replies, FAQ, votes, ad
     * and recommendation config): their requests go to this address, keeping the path. It points
     * at this machine; the system property "launcher.server" (or a test) sets another.
     */
    public static String serverBase = System.getProperty("launcher.server", "http://localhost:8731");

    /** The given server URL moved onto serverBase: https://host/a/b.php?x=1 becomes serverBase/a/b.php?x=1. */
    public static String serverUrl(String url) {
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? 0 : url.indexOf('/', hostStart + 3);
        return serverBase + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    public static boolean hasNetwork() {
        // Until initMonitor runs, or after dispose, the device is reported as online.
        return monitor == null ? true : monitor.isConnected();
    }




    public static void dispose(Context context) {
        // Clearing the field lets a later initMonitor register a fresh monitor.
        if (monitor != null) {
            monitor.unregister(context);
            monitor = null;
        }

    }
}
