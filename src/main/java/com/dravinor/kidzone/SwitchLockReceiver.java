/*
 * Broadcast receiver that returns early on a null intent and otherwise only reads the intent's
 * action.
 */
package com.dravinor.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SwitchLockReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
    }

}
