/*
 * Loads and shows Google Mobile Ads formats (interstitial, rewarded interstitial, rewarded, native
 * and app open) for one placement, with the format chosen by adType. load and refresh first check
 * the daily counters, the install source and AdManager.assetMatches, then request an ad. The load
 * callbacks store the ad and move the shared state string between "none", "loading", "suc" and
 * "fail". For app open ads the object also observes activity and process lifecycles: activity
 * callbacks track the current activity, process stop records the time, and process start calls
 * tryShowAppOpenAd. When parentAd is set, load and refresh do nothing, and isLoaded and getAd ask
 * parentAd instead.
 */
package com.ads.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.umeng.analytics.MobclickAgent;

import app.icon.ShapeUtils;
import app.ads.AdConfigManager;
import app.ads2.BuildConfig;

import java.util.LinkedList;
import java.util.Objects;

public class AdMobBean extends BaseAd implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Mirrors BuildConfig.ADS_ENABLED. When it is false, load, refresh and tryShowAppOpenAd return
     * at once, isLoaded returns false and getAd returns null.
     */
    public static final boolean DEBUG = BuildConfig.ADS_ENABLED;

    /**
     * Static, so it is shared by every instance. The interstitial show callback sets it and the
     * dismiss callback clears it, and while it is set no app open ad is shown.
     */
    private static boolean interstitialShowing = false;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Primary app open ad from placementId, tracked by state and BaseAd's isExpired.
     */
    private AppOpenAd appOpenAd;
    /**
     * Second app open ad from requestId, tracked by appOpenSecondState and appOpenLoadTime instead
     * of the shared state.
     */
    private AppOpenAd appOpenAdSecond;
    private RewardedAd rewardedAd;
    /**
     * Set only when the second app open ad loads. Until then it stays 0, so isAppOpenExpired
     * reports it expired.
     */
    long appOpenLoadTime;

    /**
     * Queue of loaded native ads. The loaded listener adds at the front and getAd removes from the
     * front, so the newest ad is handed out first.
     */
    private final LinkedList<NativeAd> nativeAds = new LinkedList<>();
    AdLoader adLoader;
    private String appOpenSecondState = "none";
    private Activity currentActivity;

    /**
     * Only the "app_open" type hooks into the activity and process lifecycles, and each call with
     * that type registers again.
     */
    @Override
    public final void setAdType(String str) {
        this.adType = str;
        if (TextUtils.equals(str, "app_open")) {
            AdManager.application.registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    /**
     * With loadAds(request, 3) this can fire up to three times for one request, once for each
     * native ad returned.
     */
    private final NativeAd.OnNativeAdLoadedListener nativeLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
        @Override
        public void onNativeAdLoaded(final NativeAd nativeAd) {
            onLoadSuccess();
            nativeAds.addFirst(nativeAd);
        }
    };

    // The second app open ad counts as stale one hour after it was loaded.
    protected final boolean isAppOpenExpired() {
        // A negative load time counts as expired. Example: loaded at T, the method returns false
        // at T+3,600,000 ms and true from T+3,600,001 ms.
        long j = appOpenLoadTime;
        if (j < 0) {
            return true;
        }
        long dateNow = System.currentTimeMillis();
        return (dateNow - j) > 3600000;
    }

    /**
     * Attached only to the native AdLoader. It forwards clicks and closes to listener, sets state
     * to "fail" on a load error, and resets state to "none" after a close or impression so the
     * next load or refresh requests again.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed();
            }
            state = "none";
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            Objects.toString(adError);
            state = "fail";
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (listener != null) {
                listener.onAdShow();
            }
            state = "none";
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            onLoadSuccess();
        }
    };

    /**
     * Checks a chain of gates and shows the primary app open ad, or else the second one, on
     * currentActivity. If neither ad is ready, it schedules a refresh two seconds later on
     * AdManager's handler so an ad can be ready for the next start.
     */
    public final void tryShowAppOpenAd() {
        if (!DEBUG) return;
        if (AdManager.showAds) return;
        // Ready means the "suc" state, a non-null ad and not expired. The primary ad uses state
        // and isExpired, and the second uses appOpenSecondState and isAppOpenExpired.
        boolean canShowAd = (TextUtils.equals(state, "suc") &&
                appOpenAd != null &&
                !isExpired())
                || (TextUtils.equals(appOpenSecondState, "suc") &&
                appOpenAdSecond != null &&
                !isAppOpenExpired());
        if (canShowAd) {
            String localClassName = currentActivity != null ? currentActivity.getLocalClassName() : "";
            // The app must have been in the background at least the configured minutes and at most ten minutes.
            long now = System.currentTimeMillis();
            float delta = now - lastStopTime;
            // The preference holds minutes and defaults to 5, giving 300,000 ms.
            float limit = AdManager.application.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE).getFloat("openapp_ad_use_third_app_min_d5", 5f) * 60000.0F;
            // Example with the default: stopped at T, restarted at T+4 min gives 240,000 < 300,000
            // and returns; T+7 min passes; T+11 min exceeds 600,000 and returns. Before any stop
            // lastStopTime is -1, so the gap is far above ten minutes and nothing is shown.
            if (delta < limit || now - lastStopTime > 600_000L) {
                return;
            }

            if (interstitialShowing) {
                return;
            }
            // onStop sets this to -1 when the screen turns off, which blocks app open ads until
            // setLastShowTime stores a non-negative value.
            if (lastShowTime < 0) {
                return;
            }

            if (!AdConfigManager.shouldShowPopup(AdManager.application)) {
                return;
            }
            // onStop sets this flag when the screen is off, and while it is set app open ads are
            // not shown.
            if (AdManager.adEnabled) {
                return;
            }
            // No app open ad is shown over these screens.
            if (TextUtils.equals("com.welrovan.theme.store.ThemeDownloadActivity", localClassName) ||
                    (localClassName != null && localClassName.endsWith("AddItemActivity"))) {
                return;
            }
            // AdActivity in front means another full-screen ad is showing, so an app open ad would
            // stack on it.
            if (TextUtils.equals("com.google.android.gms.ads.AdActivity", localClassName)) {
                return;
            }
            // The primary ad wins when both are ready. Each ad gets its own callback, so show and
            // dismiss events update the matching state field.
            if (TextUtils.equals(state, "suc") && appOpenAd != null && !isExpired()) {
                appOpenAd.setFullScreenContentCallback(fullScreenCallback);
                appOpenAd.show(currentActivity);
            } else if (TextUtils.equals(appOpenSecondState, "suc") && appOpenAdSecond != null && !isAppOpenExpired()) {
                appOpenAdSecond.setFullScreenContentCallback(appOpenFullScreenCallback);
                appOpenAdSecond.show(currentActivity);
            }
            // Reached only after one of the two show calls, because canShowAd guaranteed that one
            // branch matches.
            AdConfigManager.recordPopupShown(AdManager.application);
        } else {
            AdManager.getInstance(AdManager.application).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh(AdManager.application);
                }
            }, 2000);
        }
    }

    /**
     * -1 until the first process stop; see the gap check in tryShowAppOpenAd.
     */
    long lastStopTime = -1;

    /**
     * Runs when the whole process comes to the foreground, through AdMobBean_LifecycleAdapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!AdManager.isInitialized()) return;
        if (currentActivity != null) {
            Objects.toString(currentActivity.getIntent());
        }
        // On realme devices the ad is shown from a post on the decor view.
        if (BuildConfig.SCREEN_STATE_CHECK && currentActivity != null && "realme".equalsIgnoreCase(Build.BRAND)) {
            try {
                currentActivity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryShowAppOpenAd();
                    }
                }, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tryShowAppOpenAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // Recorded before the screen check so the background-time gap in tryShowAppOpenAd is
        // measured from every stop.
        lastStopTime = System.currentTimeMillis();
        if (BuildConfig.SCREEN_STATE_CHECK) {
            try {
                WindowManager wm = (WindowManager) AdManager.application.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // A stop caused by the screen turning off resets lastShowTime to -1 and sets
                // AdManager.adEnabled. Both make tryShowAppOpenAd return, so unlocking the device
                // does not bring up an app open ad.
                if (display.getState() == Display.STATE_OFF) {
                    lastShowTime = -1;
                    AdManager.adEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Objects.toString(activity);
        // Holds the most recently started or resumed activity. tryShowAppOpenAd shows the app open
        // ad on it and checks its class name.
        currentActivity = activity;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    /**
     * Shared by the interstitial, rewarded interstitial and primary app open ads. adType decides
     * which follow-up steps run.
     */
    FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            super.onAdDismissedFullScreenContent();
            Objects.toString(listener);
            if (listener != null) {
                listener.onAdClosed();
            }
            if (TextUtils.equals("interstitial", adType)) {
                interstitialShowing = false;
            }
            // Cleared after every dismissal, so a caller must set listener again before the next
            // show.
            listener = null;
            // App open and rewarded interstitial ads reload themselves two seconds after
            // dismissal. Interstitials are reloaded only when load or refresh is called again.
            if (TextUtils.equals(adType, "app_open") || TextUtils.equals(adType, "reward_interstitial")) {
                AdManager.getInstance(AdManager.application).getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh(AdManager.application);
                    }
                }, 2000);
            }
        }


        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            super.onAdFailedToShowFullScreenContent(adError);
            Objects.toString(adError);
            // A failed show resets state so the next load or refresh requests a new ad. The ad
            // reference itself is kept.
            state = "none";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            super.onAdShowedFullScreenContent();
            // A full-screen ad can be shown once, so all three references are dropped. Resetting
            // state to "none" lets the next load or refresh request again.
            interstitialAd = null;
            rewardedInterstitialAd = null;
            appOpenAd = null;
            if (listener != null) {
                listener.onAdShow();
            }
            if (TextUtils.equals("interstitial", adType)) {
                interstitialShowing = true;
            }
            state = "none";
            // Feeds the daily show count that load and refresh compare with AdManager.maxShows.
            AdManager.incrementCounter(AdManager.application, "daily_show_ad");
        }
    };

    /**
     * Static, so shared by all instances. -1 blocks app open ads in tryShowAppOpenAd.
     */
    static long lastShowTime = -1;

    public static void setLastShowTime(long lastShowTime) {
        AdMobBean.lastShowTime = lastShowTime;
    }

    /**
     * Requests an interstitial, rewarded interstitial, native or rewarded ad. App open ads are
     * requested only through refresh.
     */
    @Override
    public final void load(Context context) {
        super.load(context);
        if (!DEBUG) return;
        if (parentAd!=null) return;
        // The application context is used so the request does not hold on to the caller's
        // activity.
        Context ctx = context.getApplicationContext();

        int clickCount = AdManager.getCounter(ctx, "daily_click_ad");
        int showCount = AdManager.getCounter(ctx, "daily_show_ad");
        int requestFilledCount = AdManager.getCounter(ctx, "daily_req_ad_filled");
        int requestNoFilledCount = AdManager.getCounter(ctx, "daily_req_ad_no_filled");
        int requestCount = requestFilledCount + requestNoFilledCount;
        // Loading is skipped only when all three daily limits are exceeded. Example: with requests
        // over maxRequests but shows at or below maxShows, the load still goes ahead.
        if (!(requestCount > AdManager.maxRequests && showCount > AdManager.maxShows && clickCount > AdManager.maxClicks)) {
            if (AdManager.isInstalledFromPlayStore(ctx)) {
                if (AdManager.assetMatches) {
                    if (TextUtils.equals(adType, "interstitial")) {
                        // A new request goes out only after a failure, a reset or an expired
                        // success, so a pending "loading" request is never duplicated.
                        if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                            AdRequest request = new AdRequest.Builder().build();
                            InterstitialAd.load(ctx, placementId, request, interstitialLoadCallback);
                            loadStartTime = System.currentTimeMillis();
                        } else {
                            return;
                        }
                    } else if (TextUtils.equals(adType, "reward_interstitial")) {
                        if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                            AdRequest request = new AdRequest.Builder().build();
                            RewardedInterstitialAd.load(ctx, placementId, request, rewardedInterstitialLoadCallback);
                        }
                        // Returns before the final assignment, so state keeps its value until the
                        // load callback sets it.
                        return;
                    } else if (TextUtils.equals(adType, "native")) {
                        // Skipped only while state is "loading" or a fresh "suc", a loader exists,
                        // and it either still has queued ads or is loading.
                        if (!TextUtils.equals(state, "fail") && !TextUtils.equals(state, "none") && !(TextUtils.equals(state, "suc") && isExpired()) && adLoader != null && (nativeAds.size() != 0 || adLoader.isLoading())) {
                            return;
                        }
                        toString();
                        AdLoader.Builder builder = new AdLoader.Builder(ctx, placementId);
                        adLoader = builder.forNativeAd(nativeLoadedListener).withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()).build();
                        AdRequest request = new AdRequest.Builder().build();
                        adLoader.loadAds(request, 3);
                    } else if (TextUtils.equals(adType, "reward")) {
                        // A rewarded ad is also requested whenever rewardedAd is null, which
                        // includes while an earlier request is still pending.
                        if (rewardedAd == null ||
                                TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") ||
                                (TextUtils.equals(state, "suc") && isExpired())) {
                            AdRequest request = new AdRequest.Builder().build();
                            toString();
                            state = "loading";
                            RewardedAd.load(ctx, placementId, request,
                                    new RewardedAdLoadCallback() {
                                        @Override
                                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                            loadAdError.getMessage();
                                            rewardedAd = null;
                                            state = "fail";
                                        }

                                        @Override
                                        public void onAdLoaded(@NonNull RewardedAd ad) {
                                            rewardedAd = ad;
                                            state = "suc";
                                            rewardedAd.setFullScreenContentCallback(rewardedFullScreenCallback);
                                        }
                                    });
                        }
                        return;
                    } else {
                        // Covers "app_open" and unknown types, which load does not request.
                        return;
                    }
                    // Reached only after an interstitial or native request was made.
                    state = "loading";
                }
            }
        }
    }

    /**
     * Repeats load's gates, without calling super.load, and adds app open loading for both the
     * primary and second unit.
     */
    @Override
    public final void refresh(Context context) {
        if (!DEBUG) return;
        if (parentAd!=null) return;
        Context ctx = context.getApplicationContext();

        int clickCount = AdManager.getCounter(ctx, "daily_click_ad");
        int showCount = AdManager.getCounter(ctx, "daily_show_ad");
        int requestFilledCount = AdManager.getCounter(ctx, "daily_req_ad_filled");
        int requestNoFilledCount = AdManager.getCounter(ctx, "daily_req_ad_no_filled");
        int requestCount = requestFilledCount + requestNoFilledCount;
        if (requestCount > AdManager.maxRequests && showCount > AdManager.maxShows && clickCount > AdManager.maxClicks) {
            return;
        }
        if (!AdManager.isInstalledFromPlayStore(ctx)) return;

        if (!AdManager.assetMatches) return;
        toString();

        if (TextUtils.equals(adType, "interstitial")) {
            if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest request = new AdRequest.Builder().build();
                InterstitialAd.load(ctx, placementId, request, interstitialLoadCallback);
                loadStartTime = System.currentTimeMillis();
            } else {
                return;
            }
        } else if (TextUtils.equals(adType, "reward_interstitial")) {
            if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest request = new AdRequest.Builder().build();
                RewardedInterstitialAd.load(ctx, placementId, request, rewardedInterstitialLoadCallback);
            } else {
                return;
            }
        } else if (TextUtils.equals(adType, "app_open")) {
            if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") || (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest request = new AdRequest.Builder().build();
                try {
                    // The primary unit loads in portrait. If load throws, state goes back to
                    // "none" so a later refresh retries, and the error is sent to Umeng analytics.
                    AppOpenAd.load(ctx, placementId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenLoadCallback);
                    state = "loading";
                } catch (Exception e) {
                    Objects.toString(e);
                    state = "none";
                    MobclickAgent.reportError(ctx, e);
                }
            }
            // A second app open unit is loaded as well when one is configured.
            if (!TextUtils.isEmpty(requestId) && !TextUtils.equals("0", requestId)) {
                if (TextUtils.equals(appOpenSecondState, "fail") || TextUtils.equals(appOpenSecondState, "none") || (TextUtils.equals(appOpenSecondState, "suc") && isAppOpenExpired())) {
                    AdRequest request = new AdRequest.Builder().build();
                    try {
                        AppOpenAd.load(ctx, requestId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, appOpenSecondLoadCallback);
                        appOpenSecondState = "loading";
                    } catch (Exception e) {
                        Objects.toString(e);
                        appOpenSecondState = "none";
                        MobclickAgent.reportError(ctx, e);
                    }
                }
            }
            // Returns so the final assignment does not overwrite the state set above.
            return;
        } else if (TextUtils.equals(adType, "native")) {
            // Exactly the negation of load's native skip condition, so both methods decide alike.
            if (TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") || (TextUtils.equals(state, "suc") && isExpired()) || adLoader == null || (nativeAds.size() == 0 && !adLoader.isLoading())) {
                toString();
                AdLoader.Builder builder = new AdLoader.Builder(ctx, placementId);
                adLoader = builder.forNativeAd(nativeLoadedListener).withAdListener(adListener).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build()).build();
                AdRequest request = new AdRequest.Builder().build();
                adLoader.loadAds(request, 3);
            } else {
                return;
            }
        } else if (TextUtils.equals(adType, "reward")) {
            if (rewardedAd == null ||
                    TextUtils.equals(state, "fail") || TextUtils.equals(state, "none") ||
                    (TextUtils.equals(state, "suc") && isExpired())) {
                AdRequest request = new AdRequest.Builder().build();
                toString();
                state = "loading";
                RewardedAd.load(ctx, placementId, request,
                        new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                loadAdError.getMessage();
                                rewardedAd = null;
                                state = "fail";
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd ad) {
                                rewardedAd = ad;
                                state = "suc";
                                rewardedAd.setFullScreenContentCallback(rewardedFullScreenCallback);
                            }
                        });
            }
            return;
        } else {
            return;
        }
        // Reached only after an interstitial, rewarded interstitial or native request was made.
        state = "loading";
    }

    @Override
    public final boolean isLoaded() {
        if (!DEBUG) return false;
        BaseAd basead = parentAd;
        if (basead != null) {
            return basead.isLoaded();
        }
        super.isLoaded();
        if (interstitialAd != null) {
            if (TextUtils.equals(state, "suc")) return true;
        }
        if (rewardedInterstitialAd != null) {
            if (TextUtils.equals(state, "suc")) return true;
        }
        if (TextUtils.equals(state, "suc")) {
            if (ShapeUtils.isNotEmpty(nativeAds)) return true;
        }
        if (rewardedAd != null) {
            if (TextUtils.equals(state, "suc")) return true;
        }
        TextUtils.equals("app_open", adType);
        return false;
    }

    @Override
    public final Object getAd() {
        if (!DEBUG) return null;
        BaseAd basead = parentAd;
        if (basead != null) {
            return basead.getAd();
        }
        super.getAd();
        if (TextUtils.equals(adType, "interstitial")) {
            if (interstitialAd != null) return interstitialAd;
        }
        if (TextUtils.equals(adType, "native")) {
            if (ShapeUtils.isNotEmpty(nativeAds)) return nativeAds.removeFirst();
        }
        return null;
    }

    /**
     * Used only for the second app open ad. Its events update appOpenSecondState rather than the
     * shared state.
     */
    FullScreenContentCallback appOpenFullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            super.onAdDismissedFullScreenContent();
            Objects.toString(listener);
            if (listener != null) {
                listener.onAdClosed();
            }
            listener = null;
            // Always refreshes after two seconds. Refresh on an app open bean reloads whichever of
            // the two units is not ready.
            AdManager.getInstance(AdManager.application).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh(AdManager.application);
                }
            }, 2000);
        }


        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            super.onAdFailedToShowFullScreenContent(adError);
            Objects.toString(adError);
            // Resetting to "none" makes the next refresh request the second unit again.
            appOpenSecondState = "none";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            super.onAdShowedFullScreenContent();
            // Dropped because a shown ad cannot be shown again. The show counts toward the daily
            // limit like primary ads.
            appOpenAdSecond = null;
            if (listener != null) {
                listener.onAdShow();
            }
            appOpenSecondState = "none";
            AdManager.incrementCounter(AdManager.application, "daily_show_ad");
        }
    };

    /**
     * Failures set state to "fail" so load or refresh retries, and each counts as an unfilled
     * request for the daily limit.
     */
    InterstitialAdLoadCallback interstitialLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            state = "fail";
            adError.getDomain();
            adError.getMessage();
            Objects.toString(adError.getCause());
            adError.getCode();
            AdMobBean.this.toString();
            AdManager.incrementCounter(AdManager.application, "daily_req_ad_no_filled");
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            // The callback is attached before the ad is stored, so any later show reports through
            // fullScreenCallback.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            AdMobBean.this.interstitialAd = interstitialAd;
            onLoadSuccess();
            return;
        }
    };

    /**
     * Works like the interstitial callback, but for rewarded interstitial ads.
     */
    RewardedInterstitialAdLoadCallback rewardedInterstitialLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            state = "fail";
            adError.getMessage();
            Objects.toString(adError.getCause());
            adError.getCode();
            AdMobBean.this.toString();
            AdManager.incrementCounter(AdManager.application, "daily_req_ad_no_filled");
            return;
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            rewardedInterstitialAd = interstitialAd;
            rewardedInterstitialAd.setFullScreenContentCallback(fullScreenCallback);
            onLoadSuccess();
            return;
        }
    };
    /**
     * Failures mark state "fail" and count as unfilled. Success stores the ad and calls
     * onLoadSuccess.
     */
    AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            state = "fail";
            adError.getMessage();
            Objects.toString(adError.getCause());
            adError.getCode();
            AdManager.incrementCounter(AdManager.application, "daily_req_ad_no_filled");
        }

        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
            // Called when an app open ad has loaded.
            super.onAdLoaded(ad);
            appOpenAd = ad;
            onLoadSuccess();
        }
    };
    /**
     * Keeps its own state and load time so the second unit expires and retries independently of
     * the primary one.
     */
    AppOpenAd.AppOpenAdLoadCallback appOpenSecondLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            appOpenSecondState = "fail";
            adError.getMessage();
            Objects.toString(adError.getCause());
            adError.getCode();
            AdManager.incrementCounter(AdManager.application, "daily_req_ad_no_filled");
        }

        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
            // Called when an app open ad has loaded.
            super.onAdLoaded(ad);
            AdMobBean.this.appOpenAdSecond = ad;
            AdMobBean.this.appOpenSecondState = "suc";
            // The start point for isAppOpenExpired's one-hour limit.
            AdMobBean.this.appOpenLoadTime = System.currentTimeMillis();
            Objects.toString(Thread.currentThread());
            // Counted here directly, because this path does not call onLoadSuccess.
            AdManager.incrementCounter(AdManager.application, "daily_req_ad_filled");
        }
    };

    /**
     * Only forwards show and dismiss events. It leaves rewardedAd and state as they are and does
     * not count shows.
     */
    private final FullScreenContentCallback rewardedFullScreenCallback = new FullScreenContentCallback() {
        /** Called when the ad failed to show full screen content. */
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
        }

        /** Called when ad showed the full screen content. */
        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            if (listener != null) {
                listener.onAdShow();
            }
        }

        /** Called when ad dismissed full screen content. */
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };
}
