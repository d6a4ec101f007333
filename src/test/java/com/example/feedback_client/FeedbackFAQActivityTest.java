/*
 * Opening FeedbackFAQActivity loads "/faqen.html" from whatever NetUtils.serverBase holds into its
 * WebView and titles the action bar "FAQ".
 */
package com.example.feedback_client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dravinor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFAQActivityTest {

    @Test
    public void theFaqPageComesFromTheSupportServer() {
        FeedbackFAQActivity activity = Robolectric.buildActivity(FeedbackFAQActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.web_view_help);
        // The WebView shadow records the last URL asked for without fetching it, so no server is
        // needed here.
        assertEquals(NetUtils.serverBase + "/faqen.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("FAQ", activity.getSupportActionBar().getTitle());
    }
}
