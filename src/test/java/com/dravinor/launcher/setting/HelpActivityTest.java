/*
 * Checks that HelpActivity loads a bundled asset page into its WebView, chosen by the
 * switch_webview_select extra: 202 gives about, 205 privacy and 206 terms.
 */
package com.dravinor.launcher.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Builds the activity with one selector value and returns the URL its WebView last loaded, as
     * the shadow records it.
     */
    private String loaded(int select) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("switch_webview_select", select);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wdt_about);
        return Shadows.shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aboutPrivacyAndTermsOpenTheirBundledPages() {
        assertEquals("file:///android_asset/about.html", loaded(202));
        assertEquals("file:///android_asset/privacy.html", loaded(205));
        assertEquals("file:///android_asset/terms.html", loaded(206));
    }
}
