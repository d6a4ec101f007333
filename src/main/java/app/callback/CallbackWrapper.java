/*
 * Holds a target object and a kind and serves as a preference-click listener and a result
 * callback. Each callback casts target to the type it needs, so the wrapper must be built with the
 * matching target.
 */
package app.callback;

import androidx.preference.Preference;

import com.dravinor.launcher.setting.fragment.DrawerPreFragment;
import com.dravinor.launcher.slidingmenu.custom.SidebarCalendarOSWidget;

import app.net.ResultCallback;

/**
 * A wrapper with some callback and one param
 */

public final class CallbackWrapper implements
        Preference.OnPreferenceClickListener,
        ResultCallback {

    public final int kind;
    public final Object target;

    public CallbackWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void back(String text) {
        // Posts the work to the widget rather than running it inline; a target of another type
        // throws ClassCastException.
        SidebarCalendarOSWidget widget = (SidebarCalendarOSWidget) target;
        widget.post(new androidx.activity.a_2(widget, 6));
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        DrawerPreFragment.showGridPickerDialog((DrawerPreFragment) target);
        // Returning true reports the click as handled.
        return true;
    }

}
