/*
 * Self-reposting one-second tick that shows KidZoneActivity.pendingTime in the activity's timer
 * view and then counts it down by 1000.
 */
package com.dravinor.kidzone;

import app.time.TimeFormat;

final class ClockTickRunnable implements Runnable {
    final KidZoneActivity activity;
    ClockTickRunnable(KidZoneActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        // Reposted first, so the tick keeps running until something clears the handler, as
        // LockStateReceiver does.
        activity.handler.postDelayed(this, 1000);
        if (activity.timerView != null && KidZoneActivity.pendingTime != 0) {
            activity.timerView.setText(TimeFormat.formatDuration(KidZoneActivity.pendingTime));
        }
        // Example: 5000 is shown and becomes 4000. While the countdown runs, KidZoneService
        // overwrites pendingTime every 100 ms.
        KidZoneActivity.pendingTime -= 1000;
    }
}
