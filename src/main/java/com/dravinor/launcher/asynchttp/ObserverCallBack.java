package com.dravinor.launcher.asynchttp;

/**
 * Receives a request's response body, or null on failure, with the caller's intUrl tag.
 */
public interface ObserverCallBack {

	public void back(String string, int intUrl);
}
