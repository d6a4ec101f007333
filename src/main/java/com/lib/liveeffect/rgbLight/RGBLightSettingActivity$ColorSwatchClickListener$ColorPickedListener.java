/*
 * Applies a picked color to one swatch image, to the activity's colors array and to the preview's
 * first path.
 */
package com.lib.liveeffect.rgbLight;

import android.graphics.drawable.ColorDrawable;

import com.midelor.colorpicker.ColorPickerView;

final class RGBLightSettingActivity$ColorSwatchClickListener$ColorPickedListener implements ColorPickerView.OnColorChangedListener {
    final RGBLightSettingActivity$ColorSwatchClickListener owner;

    RGBLightSettingActivity$ColorSwatchClickListener$ColorPickedListener(RGBLightSettingActivity$ColorSwatchClickListener a) {
        owner = a;
    }

    @Override
    public final void onColorChanged(int color) {
        owner.swatch.setImageDrawable(new ColorDrawable(color));
        owner.activity.colors[owner.index] = color;
        // Slot 0 also writes the final slot, which repeats the first color and has no swatch; with
        // seven colors, index 0 sets colors[0] and colors[6].
        if (owner.index == 0) {
            owner.activity.colors[owner.activity.colors.length - 1] = color;
        }
        owner.activity.effectView.getFirstPathInfo().setColors(owner.activity.colors);
    }
}
