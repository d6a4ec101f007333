/*
 * Loads and tracks one Facebook Audience Network interstitial for an ad slot, or forwards each
 * call to parentAd when one is set. load and refresh pass through the same gates before creating a
 * new InterstitialAd: Facebook app present, package name, daily counters, Play Store install and
 * asset match. The SDK callbacks then move state between "loading", "suc", "fail" and "none", bump
 * the daily counters and notify the listener. After a dismissal, a refresh is posted two seconds
 * later so a new ad is requested.
 */
package com.ads.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;

import app.ads.AdConfigManager;
import app.net.NetUtils;
import app.ads2.HttpClient;
import util.LogConfig;

public final class FbInterstitialAd extends BaseAd implements InterstitialAdListener, NativeAdsManager.Listener {
    /**
     * Process-wide cache for the install check: -1 not yet checked, 1 installed, 0 not installed.
     */
    private static int installState = -1;
    private InterstitialAd interstitialAd;

    /**
     * The package lookup runs only on the first call; PackageManager throws when the package is
     * absent, which the catch records as 0, and later calls read the cached value.
     */
    public static boolean isFacebookInstalled(Context context) {
        if (installState == -1) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.facebook.katana", 0);
                installState = (packageInfo != null) ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
                installState = 0;
            }
        }
        if (installState == 0) {
            int logLevel = LogConfig.level;
            return false;
        }
        return true;
    }

    @Override
    public final boolean isLoaded() {
        // A proxy slot answers entirely from parentAd, so its own interstitialAd is never
        // consulted.
        if (parentAd != null) {
            return parentAd.isLoaded();
        } else {
            super.isLoaded();
            // Any adType other than "interstitial" reports false; the interstitial case falls
            // through to false when no ad has finished loading.
            switch (adType) {
             default:
                    return false;
                case "interstitial":
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        return true;
                    }
            }
            return false;
        }
    }

    @Override
    public final Object getAd() {
        if (parentAd != null) {
            return parentAd.getAd();
        } else {
            super.getAd();
            // Same rule as isLoaded: only a loaded interstitial is handed out, otherwise null.
            switch (adType) {
                default:
                    return null;
                case "interstitial":
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        return interstitialAd;
                    }
            }
            return null;
        }
    }

    @Override
    public final void load(Context context) {
        if (!isFacebookInstalled(context)) {
            int logLevel = LogConfig.level;
            return;
        }
        if (!AdConfigManager.isPkgNameMatch(context)) return;
        int daily_click_ad = AdManager.getCounter(context, "daily_click_ad");
        int daily_show_ad = AdManager.getCounter(context, "daily_show_ad");
        int daily_req_ad_filled = AdManager.getCounter(context, "daily_req_ad_filled");
        // Skips the load only when requests, shows and clicks all exceed their limits; with limits
        // 50, 30 and 5, counts of 51 requests, 31 shows and 5 clicks still load because clicks is
        // not above 5.
        if ((AdManager.getCounter(context, "daily_req_ad_no_filled") + daily_req_ad_filled) > AdManager.maxRequests) {
            if (daily_show_ad > AdManager.maxShows) {
                if (daily_click_ad > AdManager.maxClicks) {
                    return;
                }
            }
        }
        if (!AdManager.isInstalledFromPlayStore(context)) return;
        if (!AdManager.assetMatches) return;

        if (parentAd != null) {
            parentAd.load(context);
        } else {
            super.load(context);
            if (TextUtils.equals(adType, "interstitial")) {
                // A new request is made when there is no ad, the last one failed, the slot was
                // reset, or a fill is over an hour old; a load already in progress or a fresh fill
                // is left alone.
                if ( interstitialAd == null
                        || TextUtils.equals(state, "fail")
                        || TextUtils.equals(state, "none")
                        || (TextUtils.equals(state, "suc") && isExpired())) {
                    // This object is the SDK listener, so the load callbacks below update this
                    // slot's state and counters.
                    interstitialAd = new InterstitialAd(context, placementId);
                    interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
                    state = "loading";
                    loadStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final void refresh(Context context) {
        if (context == null) return;
        // Both conditions are logged on every refresh with a non-null context, before any gate can
        // stop it.
        boolean fbInstall = isFacebookInstalled(context);
        boolean conn = NetUtils.hasNetwork();
        String fbPara;
        if (fbInstall) {
            fbPara = "hasfb";
        } else {
            int logLevel = LogConfig.level;
            fbPara = "nofb";
        }
        HttpClient.logEvent(context, "newad_fb_request_fb_para", fbPara);
        HttpClient.logEvent(context, "newad_fb_request_conn_para", conn ? "hasconn" : "noconn");
        if (!fbInstall || !conn) return;
        if (!AdConfigManager.isPkgNameMatch(context)) return;
        // Unlike load, refresh does not forward to parentAd; a proxy slot simply stops here.
        if (parentAd != null) return;

        int daily_click_ad = AdManager.getCounter(context, "daily_click_ad");
        int daily_show_ad = AdManager.getCounter(context, "daily_show_ad");
        int daily_req_ad_filled = AdManager.getCounter(context, "daily_req_ad_filled");
        if ((AdManager.getCounter(context, "daily_req_ad_no_filled") + daily_req_ad_filled) > AdManager.maxRequests) {
            if (daily_show_ad > AdManager.maxShows) {
                if (daily_click_ad > AdManager.maxClicks) {
                    return;
                }
            }
        }
        if (!AdManager.isInstalledFromPlayStore(context)) return;
        if (!AdManager.assetMatches) return;

        super.refresh(context);
        if (TextUtils.equals(adType, "interstitial")) {
            // There is no expiry check here, so a loaded ad is kept however old it is; only a
            // missing, failed or reset ad is requested again.
            if (interstitialAd == null || TextUtils.equals(state, "fail") || TextUtils.equals(state, "none")) {
                interstitialAd = new InterstitialAd(context, placementId);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(this).build());
                loadStartTime = System.currentTimeMillis();
                state = "loading";
            }
        }
    }

    @Override
    public final void onAdClicked(Ad ad) {
        // Clicks feed the daily_click_ad counter that the load gates read.
        AdManager.incrementCounter(AdManager.application, "daily_click_ad");
        if (listener != null) listener.onAdClick();
    }

    @Override
    public final void onAdError(AdError ad) {
        ad.getErrorMessage();
        toString();
        int logLevel = LogConfig.level;
        // A failed load counts as an unfilled request and marks the slot "fail", so the next load
        // or refresh tries again.
        AdManager.incrementCounter(AdManager.application, "daily_req_ad_no_filled");
        state = "fail";
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // The interstitial and NativeAdsManager load callbacks both end in onLoadSuccess, which
        // sets "suc" and the load time.
        onLoadSuccess();
    }

    @Override
    public final void onAdsLoaded() {
        onLoadSuccess();
    }

    @Override
    public final void onError(Ad ai, AdError ae) {
        // The unfilled counter rises on every call, but the ad and state are reset only when an
        // interstitial exists.
        AdManager.incrementCounter(AdManager.application, "daily_req_ad_no_filled");
        if (interstitialAd != null) {
            interstitialAd = null;
            state = "fail";
            ae.getErrorCode();
            ae.getErrorMessage();
            toString();
            int logLevel = LogConfig.level;
        }
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        // Destroying the shown ad and resetting state to "none" lets the delayed refresh below
        // make a new request, because refresh only reloads from null, "fail" or "none".
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            state = "none";
        }
        if (listener != null) listener.onAdClosed();
        // reload a fresh interstitial shortly after the current one is closed
        AdManager.getInstance(AdManager.application).getHandler().postDelayed(()-> {
            FbInterstitialAd.this.refresh(AdManager.application);

        }, 2000);
        toString();
        int logLevel = LogConfig.level;
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        toString();
        int logLevel = LogConfig.level;
        if (listener != null) listener.onAdShow();
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        // Impressions feed the daily_show_ad counter that the load gates compare with maxShows.
        AdManager.incrementCounter(AdManager.application, "daily_show_ad");
    }
}
