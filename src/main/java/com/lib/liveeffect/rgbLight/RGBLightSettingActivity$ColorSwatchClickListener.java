/*
 * Opens the color picker seeded with this swatch's current color and gives it a callback that
 * reads the index, swatch and activity back from this object.
 */
package com.lib.liveeffect.rgbLight;

import android.view.View;
import android.widget.ImageView;

import com.midelor.colorpicker.ColorPickerLayout;

final class RGBLightSettingActivity$ColorSwatchClickListener implements View.OnClickListener {
    final RGBLightSettingActivity activity;
    final int index;
    final ImageView swatch;

    RGBLightSettingActivity$ColorSwatchClickListener(RGBLightSettingActivity a, int i, ImageView imageView) {
        activity = a;
        index = i;
        swatch = imageView;
    }

    @Override
    public final void onClick(View view) {
        ColorPickerLayout.showColorPicker(activity, activity.colors[index], false,
          new RGBLightSettingActivity$ColorSwatchClickListener$ColorPickedListener(this));
    }
}
