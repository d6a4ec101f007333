/*
 * Adds "platform" and "device_model" headers to every request. When a network is available, it
 * also rewrites the response's caching headers so OkHttp may store the response but must
 * revalidate it before reuse. The context field must be set before the first request, because the
 * connectivity check reads it.
 */
package com.lib.request.interceptor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetInterceptor implements Interceptor {
    public Context context;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.header("platform", "android");
        String model = Build.MODEL;
        requestBuilder.header("device_model", model);
        Response originalResponse = chain.proceed(requestBuilder.build());
        boolean connected = false;
        // The connectivity check runs after the request has completed, so it affects only the
        // response headers.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // isAvailable reports whether the network can be used, which may hold even before it is
        // connected.
        if (networkInfo != null && networkInfo.isAvailable())
            connected = true;
        if (connected) {
            Response.Builder builder = originalResponse.newBuilder();
            builder.removeHeader("Pragma");
            builder.header("Cache-Control", "public,max-age=0");
            return builder.build();

        }
        return originalResponse;
    }
}
