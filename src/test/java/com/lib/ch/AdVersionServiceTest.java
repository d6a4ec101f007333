/*
 * Runs two intent services against a StandInServer that serves canned JSON. AdVersionService,
 * pointed at the config URL, stores ch_style in its preferences and broadcasts an action made of
 * the package name and ACTION_CONTROL_VERSION. MixAdIntentService reads an ad_mix field whose
 * value is itself a JSON string and stores its keys in "mix_ad_pref".
 */
package com.lib.ch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.garnolia.ad.service.MixAdIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdVersionServiceTest {
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void theStartedAdServicesStoreTheServersConfigAndAnnounceIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0);
        // ch_style 2 is the value that must come out as the stored int.
        server.put("cfg/get_new_cfg.php", "{\"latest_version\":\"2.0\",\"ch_style\":2,\"pkg_name\":\"com.dravinor.launcher\"}");
        // The ad_mix value is escaped JSON inside a string, so the service has to parse it a
        // second time to reach its keys.
        server.put("ad/mix.php", "{\"ad_mix\":\"{\\\"ad_g_appid\\\":\\\"ca-app-pub-1~2\\\",\\\"in_id_ad_show_random_1_5\\\":3}\"}");

        AdVersionService.setControlVersionUrl(server.base() + "/cfg/get_new_cfg.php");
        // handleIntent runs onHandleIntent on the test thread, so the preferences are written by
        // the time it returns.
        Robolectric.buildIntentService(AdVersionService.class, new Intent(app, AdVersionService.class)).handleIntent();
        assertEquals(2, app.getSharedPreferences(AdVersionService.PREF_SHARED_NAME, Context.MODE_PRIVATE).getInt(AdVersionService.PREF_CH_STYLE, 0));
        // The first recorded broadcast carries the package name followed by
        // ACTION_CONTROL_VERSION.
        assertEquals(app.getPackageName() + AdVersionService.ACTION_CONTROL_VERSION,
                shadowOf(app).getBroadcastIntents().get(0).getAction());

        MixAdIntentService.adUrl = server.base() + "/ad/mix.php";
        Robolectric.buildIntentService(MixAdIntentService.class, new Intent(app, MixAdIntentService.class)).handleIntent();
        // "~" and "/" travel as "_"; the app id gets its "~" back
        assertEquals("ca-app-pub-1~2", app.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE).getString("ad_g_appid", ""));
        // The number from the inner JSON is stored as an int, not as a string.
        assertEquals(3, app.getSharedPreferences("mix_ad_pref", Context.MODE_PRIVATE).getInt("in_id_ad_show_random_1_5", 0));
    }
}
