/*
 * Maps an action code set at construction to one of four static click handlers, casting the stored
 * target to the type each handler expects.
 */
package app.ui;

import android.view.View;

import com.dravinor.kidzone.KidZoneGuide;
import com.dravinor.launcher.iconshape.IconThemeApplyTips;
import com.dravinor.launcher.welcomeguide.LauncherLoadingTermsView;
import com.weather.widget.LiuDigtalClock;

public final class ViewClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0:
                KidZoneGuide.showUnlockGuide((KidZoneGuide) target);
                break;
            case 2:
                IconThemeApplyTips.showApplyTip((IconThemeApplyTips) target);
                break;
            case 3:
                LauncherLoadingTermsView.finishLauncher((LauncherLoadingTermsView) target);
                break;
            // Every code other than 0, 2 and 3, including 1, reaches this branch, so the target
            // must then be a LiuDigtalClock.
            default:
                LiuDigtalClock.handleClick((LiuDigtalClock) target);
        }
    }

    public ViewClickListener(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }
}
