/*
 * Opens this app's store page, records the time in RateHelper.lastRatingTime, and reports a
 * go_rating event. The event name depends on whether this was the user's first prompt.
 */
package app.rate;

import android.app.Activity;
import android.view.View;

import app.util.WallpaperUtils;

final class GoRatingClickListener implements View.OnClickListener {
    final boolean firstTime;
    final Activity activity;

    GoRatingClickListener(boolean firstTime, Activity activity) {
        this.activity = activity;
        this.firstTime = firstTime;
    }

    @Override
    public final void onClick(View v) {
        RateHelper.openStore(activity, activity.getPackageName());
        RateHelper.lastRatingTime = System.currentTimeMillis();
        // RateHelper sets firstTime only when its prompt count was still 0.
        if (firstTime) {
            WallpaperUtils.reportEventWithType(
                    activity, "new_rating_free_prime_first_time_p", "go_rating");
        } else {
            WallpaperUtils.reportEventWithType(
                    activity, "new_rating_free_prime_other_time_p", "go_rating");
        }
    }
}
