/*
 * Covers AdManager's daily bookkeeping and the popup ad path end to end against a local server.
 * The first test plants a stale day in the ad preferences and builds a fresh singleton. The second
 * serves the ad config, the recommendation list and its pictures, and lets ConfigManager fetch and
 * cache them. It then loads ads, sees the network ad go unfilled, and checks that the pick falls
 * back to the app's own recommendation screen. Both tests clear AdManager's static singleton by
 * reflection, since one built earlier would skip the start-up work under test.
 */
package com.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.da.config.activity.AppRecommendActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.ads.AdConfigManager;
import app.ads.RecommendRepository;
import app.net.NetUtils;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Only the second test starts a server; stop handles both cases.
     */
    private StandInServer server;

    @After
    public void stop() {
        // Stops the server and restores the static server base, which would otherwise point later
        // tests at a stopped server.
        if (server != null) server.stop();
        NetUtils.serverBase = "http://localhost:8731";
    }

    /** Lets the main looper run, by its clock too, until the condition holds (background work runs meanwhile). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each advancing the looper clock 500 ms and sleeping 50 ms of real
        // time, so posted delays up to about 100 seconds are covered alongside background threads.
        // The final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aNewDayResetsTheCountersButKeepsTheConfiguredLimits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SharedPreferences ads = app.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);
        // today % 365 + 1 is always a different day from today: day 100 stores 101, day 365 stores
        // 1 and day 366 stores 2. A daily show count and a request limit are stored beside it.
        ads.edit().putInt("upload_current_day", today % 365 + 1).putInt("daily_show_ad", 7).putInt("ad_req_max", 50).commit();
        java.lang.reflect.Field field = AdManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Clears the singleton so getInstance builds a new one and runs its day check.
        field.set(null, null);

        AdManager.getInstance(app);
        // The stored day moves to today and the daily count is dropped, while the configured limit
        // survives and is read into maxRequests.
        assertEquals(today, ads.getInt("upload_current_day", 0));
        assertFalse(ads.contains("daily_show_ad"));
        assertEquals(50, AdManager.maxRequests);
    }

    @Test
    public void withNoFillThePopupFallsBackToTheOwnRecommendation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0);
        NetUtils.serverBase = server.base();
        String base = server.base();
        // The ad config nests a second JSON document as a string under da_mix, listing two popup
        // interstitials from two sources. ad_ourapp_showout_ramdon_factor set to 1 and a request
        // limit of 50 come alongside it.
        server.put("ad/config.php", "{\"ad_req_max\":50,\"ad_ourapp_showout_ramdon_factor\":1,\"pkg_name\":\"com.dravinor.launcher\","
                + "\"da_mix\":\"{\\\"vo\\\":[{\\\"ad_place\\\":\\\"popup\\\",\\\"ad_source\\\":\\\"admob\\\",\\\"ad_type\\\":\\\"interstitial\\\",\\\"ad_pid\\\":\\\"ca-app-pub-1_2\\\"},"
                + "{\\\"ad_place\\\":\\\"popup\\\",\\\"ad_source\\\":\\\"zmob\\\",\\\"ad_type\\\":\\\"interstitial\\\",\\\"ad_pid\\\":\\\"3\\\"}]}\"}");
        // One recommendation whose icon and big picture are served by the same local server, so
        // caching them needs no outside network.
        server.put("personal/config.php", "[{\"a\":{\"appname\":\"Cat Game\",\"pkgname\":\"com.example.catgame\",\"app_description\":\"Play with cats\","
                + "\"icon\":\"" + base + "/zmob/logo.png\",\"big_resource\":\"" + base + "/zmob/big.png\",\"tracklink\":\"\"}}]");
        server.put("zmob/logo.png", "\1\2\3");
        server.put("zmob/big.png", "\4\5\6");
        // the test's own setup: installed from the store an hour ago
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("key_default_primary_version", 1)
                .putLong("key_current_version_install_time", System.currentTimeMillis() - 3600_000L).commit();
        SharedPreferences ads = app.getSharedPreferences("damixgg_pref", Context.MODE_PRIVATE);

        // The registry is a process-wide static that an earlier test's start-up may have built:
        // start from none, as a fresh process does (the start-up's own queued build then makes it).
        for (String name : new String[]{"instance", "application"}) {
            java.lang.reflect.Field field = AdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Starts the fetch chain; its queued build recreates the cleared singleton.
        ConfigManager.init(app);
        File cache = new File(app.getExternalCacheDir(), "da_cache");
        // the config comes from the server; the day's counters start
        await(() -> new File(cache, "da_mix.json").exists() && ads.getInt("ad_req_max", 0) == 50);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), ads.getInt("upload_current_day", 0));
        // five seconds on, the recommendations are fetched (encoded) and cached with their pictures
        await(() -> new File(cache, "recommend_data.json").exists());
        // The big picture has been downloaded and indexed for the recommended package.
        assertNotNull(RecommendRepository.findBigResource(app, "com.example.catgame"));

        AdConfigManager.loadCachedConfig(app);
        AdManager manager = AdManager.getInstance(app);
        // Requests the network interstitial, which the test expects to come back unfilled.
        manager.loadAds(app);
        // AdMob reports no fill
        await(() -> ads.getInt("daily_req_ad_no_filled", 0) == 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the first pick finds nothing loaded and queues the loads; the recommendation loads
        assertNull(manager.pickAd(activity));
        BaseAd[] picked = new BaseAd[1];
        // The one-element array lets the lambda hand back the picked ad, since a lambda can only
        // capture effectively final locals.
        await(() -> (picked[0] = manager.pickAd(activity)) != null);
        assertEquals("zmob", picked[0].source);

        // showAd hands back the ad it showed and, for this source, starts the recommendation
        // screen with the item as an extra.
        assertEquals(picked[0], manager.showAd(picked[0], activity, new FrameLayout(activity)));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppRecommendActivity.class.getName(), shown.getComponent().getClassName());
        RecommendRepository.RecommendItem item = (RecommendRepository.RecommendItem) shown.getSerializableExtra("extra_data");
        assertEquals("Cat Game", item.appName);
        // the popup is spaced out: a second one right away is refused
        assertNull(manager.pickAd(activity));

        AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class, shown).setup().get();
        // The screen accepts the item it was started with instead of finishing at once.
        assertFalse(screen.isFinishing());
    }
}
