/*
 * When no network is connected, forces the request to be answered from OkHttp's cache and stamps
 * the response as reusable while stale for up to 30 days. With a connection, the request goes
 * through unchanged. The context field must be set before the first request.
 */
package com.lib.request.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NoNetInterceptor implements Interceptor {
    public Context context;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Request request = chain.request();
        // A null ConnectivityManager leaves connected false, so the request is served from cache.
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        }
        if (!connected) {
            Request.Builder requestBuilder = request.newBuilder();
            // FORCE_CACHE makes OkHttp answer only from its cache. When nothing is cached, OkHttp
            // returns a 504 response instead of using the network.
            String cacheControl = CacheControl.FORCE_CACHE.toString();
            if (cacheControl.isEmpty()) {
                requestBuilder.removeHeader("Cache-Control");
            } else {
                requestBuilder.header("Cache-Control", cacheControl);
            }
            request = requestBuilder.build();
            // 无网络时使用缓存，最长30天
            Response.Builder builder = chain.proceed(request).newBuilder();
            // The product is 60 × 60 × 24 × 30 = 2,592,000 seconds. header() replaces any
            // Cache-Control carried by the cached response.
            builder.header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 30);
            builder.removeHeader("Pragma");
            return builder.build();
        }
        return chain.proceed(request);
    }
}
