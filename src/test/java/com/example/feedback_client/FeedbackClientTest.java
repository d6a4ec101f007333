/*
 * Drives the feedback screen against a StandInServer. The network monitor is rebuilt and told that
 * a network is available, the intent from FeedbackUtils.openFeedback launches MainActivity, and
 * the history list is watched. A send must reach the server, add a history row, show the success
 * toast and clear the input. A reply fetched by GetFeedBackService must appear at the top of the
 * list. With the server stopped, a send must show the failure toast and keep its text in the
 * "cache" preferences under "content_cache".
 */
package com.example.feedback_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dravinor.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.feedback.FeedbackUtils;
import app.message.ThemeRecord;
import app.net.NetUtils;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackClientTest {
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Up to 200 rounds: each advances the main looper clock by 100 ms, running delayed posts, then
     * sleeps 50 ms so background threads can work; the final assertion fails the test on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Picks the first radio option and fills the text box before pressing send.
     */
    private static void send(MainActivity activity, String text) {
        ((RadioButton) activity.findViewById(R.id.radioButton1)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edt)).setText(text);
        activity.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void feedbackIsSentKeptInTheHistoryAndRepliesArriveOnTop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0);
        // Requests from the feedback code then go to the local server.
        NetUtils.serverBase = server.base();
        // the network monitor of this app (the start-up made one) hears the network come up
        NetUtils.dispose(app);
        NetUtils.initMonitor(app);
        // Every registered callback, including the one the new monitor made, hears that a network
        // is now available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // openFeedback only starts an activity, and the test builds that activity from the
        // recorded intent.
        FeedbackUtils.openFeedback(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ListView history = activity.findViewById(R.id.list_history);

        // the "online" link opens the FAQ page
        activity.findViewById(R.id.online).performClick();
        assertEquals(FeedbackFAQActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        send(activity, "The clock widget is late");
        // Waits for the first history row, which appears only after the server has answered.
        await(() -> history.getAdapter().getCount() == 1);
        assertEquals(1, server.feedbacks.size());
        assertEquals(app.getString(R.string.submit_state_success), ShadowToast.getTextOfLatestToast());
        // The input is emptied only after a successful send.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt)).getText().toString());

        // a reply: the service fetches it and the screen puts it on top
        server.reply("Fixed in the next version");
        GetFeedBackService service = Robolectric.buildService(GetFeedBackService.class).create().get();
        // The test calls only create and onBind on the service, and that is enough for the reply
        // to reach the list.
        service.onBind(new Intent(app, GetFeedBackService.class));
        await(() -> history.getAdapter().getCount() == 2);
        // Entry 0 is the reply, so the newest entry goes on top of the history.
        assertEquals("Fixed in the next version", ((ThemeRecord) history.getAdapter().getItem(0)).title);

        // the server gone: the draft is kept
        server.stop();
        // Set to null so the @After method skips the server that is already stopped.
        server = null;
        send(activity, "Still late");
        // The failure toast marks the end of the failed send.
        await(() -> app.getString(R.string.submit_state_faild).equals(ShadowToast.getTextOfLatestToast()));
        // The unsent text is kept as a draft in the "cache" preferences.
        assertEquals("Still late", app.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("content_cache", ""));
    }
}
