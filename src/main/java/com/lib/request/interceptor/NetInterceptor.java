package com.lib.request.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import headers.Headers;

import builder.RequestBuilder;

import java.io.IOException;

import http.Chain;
import http.Interceptor;
import http.Response;
import http.ResponseBuilder;

import chain.RealChain;

public class NetInterceptor implements Interceptor {
    public Context context;

    @Override
    public final Response intercept(Chain chain) throws IOException {
        RealChain realChain = (RealChain) chain;
        RequestBuilder requestBuilder = realChain.request.newBuilder();
        ((Headers) requestBuilder.headers).set("platform", "android");
        String model = Build.MODEL;
        ((Headers) requestBuilder.headers).set("device_model", model);
        Response originalResponse = realChain.proceed(requestBuilder.build());
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable())
            connected = true;
        if (connected) {
            ResponseBuilder builder = originalResponse.newBuilder();
            builder.headers.removeAll("Pragma");
            builder.headers.set("Cache-Control", "public,max-age=0");
            return builder.build();

        }
        return originalResponse;
    }
}
