/*
 * Receives a result string and a status; GetRunnable and doRunnableAsyncTask both pass status 0.
 */
package com.welrovan.live2dndk.httputils;

public interface ObserverCallBack {
    public void back(String backStr, int status);
}
