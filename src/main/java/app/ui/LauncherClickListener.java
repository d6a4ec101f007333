/*
 * Dispatches a click by a fixed action code: 0 shows a dialog through a KidZoneGuide, 1 starts
 * PrimeActivity from a Launcher, and any other code forwards the clicked view to an
 * AccentColorDialog.
 */
package app.ui;

import android.view.View;

import com.dravinor.kidzone.KidZoneGuide;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.prime.PrimeActivity;
import com.dravinor.launcher.setting.dialog.AccentColorDialog;

public final class LauncherClickListener implements View.OnClickListener {

    public final int action;

    /**
     * Its runtime type must match the action's branch, or the cast in onClick throws
     * ClassCastException.
     */
    public final Object target;


    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                KidZoneGuide.showDefaultLauncherDialog((KidZoneGuide) target);
                break;
            case 1:
                Launcher launcher = (Launcher) target;
                PrimeActivity.start(launcher);
                break;
            default:
                ((AccentColorDialog) target).onClick(v);
        }
    }

    public LauncherClickListener(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }
}
