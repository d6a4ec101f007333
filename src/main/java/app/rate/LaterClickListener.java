/*
 * Only reports a later event, choosing the first-time or other-time event name from the flag
 * RateHelper passes in. It opens nothing and does not close the dialog itself.
 */
package app.rate;

import android.app.Activity;
import android.view.View;

import app.util.WallpaperUtils;

final class LaterClickListener implements View.OnClickListener {
    final boolean firstTime;
    final Activity activity;

    LaterClickListener(boolean firstTime, Activity activity) {
        this.firstTime = firstTime;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (firstTime) {
            WallpaperUtils.reportEventWithType(
                    activity, "new_rating_free_prime_first_time_p", "later");
        } else {
            WallpaperUtils.reportEventWithType(
                    activity, "new_rating_free_prime_other_time_p", "later");
        }
    }
}
