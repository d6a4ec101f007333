/*
 * Mirrors the switch into activity.notchEnabled, hides the notch controls with GONE so they take
 * no space, and passes the state to the preview's first path.
 */
package com.lib.liveeffect.rgbLight;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Turns the notch on or off: its settings show only while it is on, and the preview follows.
 */
final class NotchSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final RGBLightSettingActivity activity;

    NotchSwitchListener(RGBLightSettingActivity a) {
        activity = a;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.notchEnabled = checked;
        activity.notchLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        activity.effectView.getFirstPathInfo().setNotchEnabled(checked, true);
    }
}
