/*
 * Forwards a compound button's checked state to EditInfoActivity.setApplyInDrawer for the activity
 * given at construction, so toggling the control turns that setting on or off.
 */
package app.icon.pack;

import android.widget.CompoundButton;

import com.welrovan.editlib.EditInfoActivity;

public final class EditInfoSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final EditInfoActivity activity;

    public EditInfoSwitchListener(EditInfoActivity context) {
        this.activity = context;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean newConfig) {
        EditInfoActivity.setApplyInDrawer(activity, newConfig);
    }
}
