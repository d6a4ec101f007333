/*
 * Checks KeyDownManager's receiver for ACTION_CLOSE_SYSTEM_DIALOGS: only a broadcast whose reason
 * extra is "homekey" calls the listener, and nothing reaches it after unRegisterReceiver.
 */
package com.dravinor.launcher.keydownmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KeyDownManagerTest {
    /**
     * Counts listener calls; each test instance starts it at zero.
     */
    private int homeDowns;

    private void send(Context context, String reason) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Broadcasts are delivered on the main looper, so it is idled before the count is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyTheHomeKeyReachesTheListenerWhileRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        KeyDownManager manager = new KeyDownManager(context);
        manager.setOnKeyDownListener(() -> homeDowns++);
        manager.registerReceiver();

        send(context, "recentapps");
        send(context, "homekey");
        assertEquals(1, homeDowns);

        manager.unRegisterReceiver();
        send(context, "homekey");
        assertEquals(1, homeDowns);
    }
}
