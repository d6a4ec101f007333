/*
 * On any broadcast it clears everything queued on the activity's handler, including the
 * self-reposting ClockTickRunnable. It marks the timer as pending and shows the time text and
 * start button in place of the lock icon.
 */
package com.dravinor.kidzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class LockStateReceiver extends BroadcastReceiver {
    final KidZoneActivity activity;

    LockStateReceiver(KidZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.timerPending = true;
        activity.handler.removeCallbacksAndMessages(null);
        // The null check on timeText guards all three views.
        if (activity.timeText != null) {
            activity.timeText.setVisibility(View.VISIBLE);
            activity.startButton.setVisibility(View.VISIBLE);
            activity.lockIcon.setVisibility(View.GONE);
        }
        activity.timerPending = true;
    }
}
