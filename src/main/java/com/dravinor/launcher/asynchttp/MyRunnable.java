/*
 * Performs a GET on the given URL on a pool thread, reads the body as UTF-8, and passes it with
 * intUrl to the callback. If the body is null or lacks "success", it first submits one more
 * attempt through AsynHttpRequest. sendType, map, context and isCache are only carried along for
 * that retry.
 */
package com.dravinor.launcher.asynchttp;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class MyRunnable implements Runnable{

   final int sendType;
   final Map<String,String> map;
   final Context context;
   final ObserverCallBack callBack;
   final URL url;
   final boolean isCache;
   final int intUrl;
   final boolean needAgain;

    @Override
    public void run() {
        String result = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            String connectionPath="请求的Url"+url;
            // Both connecting and reading give up after 10 seconds, which throws and leaves result
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // These headers ask servers and proxies not to answer from a cache.
            connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            connection.addRequestProperty("Pragma", "no-cache");
            connection.setRequestMethod("GET");
            connection.connect();

            inputStream = connection.getInputStream();
            StringBuffer sb = new StringBuffer();
            String line = null;
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // readLine strips line endings, so a body of several lines is joined into one string.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = new String(sb);

        } catch (Exception e) {

        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {

                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // 请求失败时重试一次
        if((result==null||!result.contains("success"))&&needAgain) {
            AsynHttpRequest.doAsynRequest(sendType,map,context,callBack,url,isCache,intUrl,false);
            return;
        }
        try{
            if (callBack != null) {
                // The callback runs on the pool thread, not the UI thread; exceptions it throws
                // are swallowed.
                callBack.back(result,intUrl);
            }
        }catch(Exception ex){
        }

    }

    public MyRunnable(int sendType, Map<String, String> map, Context context, ObserverCallBack callBack, URL url, boolean isCache, int intUrl, boolean needAgain) {
        this.sendType = sendType;
        this.map = map;
        this.context = context;
        this.callBack = callBack;
        this.url = url;
        this.isCache = isCache;
        this.intUrl = intUrl;
        this.needAgain = needAgain;
    }
}
