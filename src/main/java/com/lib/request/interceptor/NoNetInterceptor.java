package com.lib.request.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import headers.Headers;

import builder.RequestBuilder;

import java.io.IOException;

import http.CacheControl;
import http.Chain;
import http.Interceptor;
import http.Request;
import http.Response;
import http.ResponseBuilder;

import chain.RealChain;

public class NoNetInterceptor implements Interceptor {
    public Context context;

    @Override
    public final Response intercept(Chain chain) throws IOException {
        RealChain realChain = (RealChain) chain;
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Request request = realChain.request;
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        }
        if (!connected) {
            RequestBuilder requestBuilder = request.newBuilder();
            String cacheControl = CacheControl.FORCE_CACHE.toString();
            if (cacheControl.isEmpty()) {
                ((Headers) requestBuilder.headers).removeAll("Cache-Control");
            } else {
                ((Headers) requestBuilder.headers).set("Cache-Control", cacheControl);
            }
            request = requestBuilder.build();
            // 无网络时使用缓存，最长30天
            ResponseBuilder builder = realChain.proceed(request).newBuilder();
            builder.headers.set("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 30);
            builder.headers.removeAll("Pragma");
            return builder.build();
        }
        return realChain.proceed(request);
    }
}
