/*
 * Forwards a compound button's checked state to EditInfoActivity.setBackgroundEnabled for the
 * activity given at construction, so toggling the control turns that setting on or off.
 */
package app.icon.pack;

import android.widget.CompoundButton;

import com.welrovan.editlib.EditInfoActivity;

public final class EditInfoOptionListener implements CompoundButton.OnCheckedChangeListener {

    public final EditInfoActivity activity;

    public EditInfoOptionListener(EditInfoActivity context) {
        this.activity = context;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean newConfig) {
        EditInfoActivity.setBackgroundEnabled(activity, newConfig);
    }
}
