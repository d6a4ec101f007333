/*
 * Runs a request asynchronously by wrapping its arguments in a MyRunnable and handing it to the
 * shared thread pool.
 */
package com.dravinor.launcher.asynchttp;

import android.content.Context;

import java.net.URL;
import java.util.Map;

public class AsynHttpRequest {


	public static void doAsynRequest(int sendType,Map<String,String> map,Context context,ObserverCallBack callBack,URL url,boolean isCache,int intUrl,boolean needAgain) {
		ThreadPoolUtils.execute(new MyRunnable(sendType,map,context,callBack,url,isCache,intUrl,needAgain));
	}
}
