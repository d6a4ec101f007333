/*
 * Opens the color picker from the grid's last cell; every color change is stored as the activity's
 * working clock color and applied to the preview at once, so the last color picked is what OK
 * saves.
 */
package com.lib.liveeffect.bezierclock;

import android.view.View;

import com.midelor.colorpicker.ColorPickerLayout;
import com.midelor.colorpicker.ColorPickerView;

final class ColorPickClickListener implements View.OnClickListener {
    final ClockSettingActivity activity;

    ColorPickClickListener(ClockSettingActivity clockSettingActivity) {
        activity = clockSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        ColorPickerLayout.show(activity, -1, true, new ColorPickerView.OnColorChangedListener() {
            @Override
            public final void onColorChanged(int color) {
                activity.clockColor = color;
                activity.surfaceView.getFirstAlternateInfo().setClockColor(activity.clockColor);
            }
        });

    }
}
