package app.callback;

import androidx.preference.Preference;

import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.setting.fragment.DrawerPreFragment;
import com.dravinor.launcher.slidingmenu.custom.SidebarCalendarOSWidget;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.io.Serializable;
import java.util.ArrayList;

import rounded.corners.roundcorner.MainActivity;

import app.net.ResultCallback;

/**
 * A wrapper with some callback and one param
 */

public final class CallbackWrapper implements
        LauncherModel.CallbackTask,
        Preference.OnPreferenceClickListener,
        ResultCallback,
        SynchronizationGuard.CriticalSection,
        Preference.OnPreferenceChangeListener {

    public final int kind;
    public final Object target;

    /**
     * Only the two-argument constructor sets the fields; each callback casts target to the type it
     * expects, so target must match the interface that will be invoked.
     */
    public CallbackWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void back(String text) {
        // Throws ClassCastException unless target is a SidebarCalendarOSWidget; the text argument
        // is ignored.
        SidebarCalendarOSWidget widget = (SidebarCalendarOSWidget) target;
        widget.post(new androidx.activity.a_2(widget, 6));
    }

    @Override
    public final void execute(LauncherModel.Callbacks callbacks) {
        callbacks.bindAllWidgets((ArrayList) target);
    }

    @Override
    public final Object execute() {
        // Only kind 3 means an EventStore cleanup; every other kind is treated as an Uploader.
        switch (kind) {
            case 3: {
                return ((EventStore) target).cleanUp();
            }
            default: {
                return Uploader.i((Uploader) target);
            }
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Serializable newValue) {
        MainActivity.applyPreferenceValue((MainActivity) target, newValue);
        // Returning true accepts the new value so the preference persists it.
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        DrawerPreFragment.showGridPickerDialog((DrawerPreFragment) target);
        return true;
    }

}
