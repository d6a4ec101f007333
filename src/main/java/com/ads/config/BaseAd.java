/*
 * Holds the shared state of one ad slot (source, placement, type, a string load state and two
 * timestamps) and default methods that report nothing loaded. Subclasses override load, refresh,
 * isLoaded and getAd. They call onLoadSuccess when a fill arrives and use isExpired to decide
 * whether a loaded ad should be requested again.
 */
package com.ads.config;

import android.content.Context;
import android.text.TextUtils;

import util.LogConfig;

public class BaseAd {
    public String source = "fb";
    String placementId;
    String requestId;
    String placement = "Boost";

    public String adType = "interstitial";
    /** load state: none, loading, suc, fail */
    public String state = "none";

    /**
     * Subclasses set this when they issue a request; it stays -1 until then.
     */
    protected long loadStartTime = -1;
    /** load success time */
    public long lastLoadTime = -1;

    /** 如果是这个类型的广告代理使用的其他广告，则在初始化时需要赋值给parentAd */
    protected BaseAd parentAd;

    /**
     * Receives the click, close and show callbacks; setListener keeps it in step with parentAd.
     */
    protected AdListener2 listener;

    @Override
    public final String toString() {
        return " place:"+placement+" source:"+source+" Type:"+adType+" pid:"+placementId;
    }

    public boolean isLoaded() {
        toString();
        int logLevel = LogConfig.level;
        return false;
    }

    /** 这里的 ad 表示3方的广告 */
    public Object getAd() {
        toString();
        int logLevel = LogConfig.level;
        return null;
    }

    public void load(Context context) {
        toString();
        int logLevel = LogConfig.level;
    }

    /**
     * Counts a filled request in the daily counter, marks the slot "suc" and stamps lastLoadTime,
     * which isExpired later measures from.
     */
    public final void onLoadSuccess() {
        AdManager.incrementCounter(AdManager.application, "daily_req_ad_filled");
        state = "suc";
        toString();
        int logLevel = LogConfig.level;
        lastLoadTime = System.currentTimeMillis();
        if (TextUtils.equals(placement, "setting") || TextUtils.equals(placement, "edit_mode")) {
            long currentTime = System.currentTimeMillis();
            if (loadStartTime > 0) {
                long loadTime = (currentTime - loadStartTime) / 1000;
            }
        }
    }

    /**
     * Passes the listener down to parentAd first, so a proxying ad and the ad it delegates to
     * report to the same listener.
     */
    public final void setListener(AdListener2 adListener) {
        if (parentAd != null) {
            parentAd.setListener(adListener);
        }
        this.listener = adListener;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * True when nothing has loaded yet (lastLoadTime -1) or the last fill is over an hour old;
     * loaded at 1,000,000 ms and checked at 4,600,001 ms gives 3,600,001 > 3,600,000, so it is
     * expired.
     */
    protected final boolean isExpired() {
        return lastLoadTime < 0 || System.currentTimeMillis() - lastLoadTime > 3600 * 1000;
    }

    public void refresh(Context context) {
        toString();
        int logLevel = LogConfig.level;
    }
}
