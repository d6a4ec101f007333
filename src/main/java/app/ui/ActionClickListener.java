/*
 * Routes a click to one of three static handlers according to an integer action code fixed at
 * construction, passing the stored target cast to the type that handler takes.
 */
package app.ui;

import android.view.View;

import com.dravinor.kidzone.KidZoneActivity;
import com.dravinor.launcher.dialog.SetDefaultLauncherDialog;
import com.midelor.notify.badge.setting.BadgeAppAdapter;

public final class ActionClickListener implements View.OnClickListener {

    public final int action;

    /**
     * Must be an instance of the class that the action's branch casts to, or onClick throws
     * ClassCastException.
     */
    public final Object target;

    // The action selects which target type handles the click
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                KidZoneActivity.onTimesUp((KidZoneActivity) target);
                break;
            case 1:
                SetDefaultLauncherDialog.handleClick((SetDefaultLauncherDialog) target);
                break;
            default:
                BadgeAppAdapter.openGmailSettings((BadgeAppAdapter) target);
        }
    }

    public ActionClickListener(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }
}
