/*
 * Reacts to a color picker change by showing the new color in one swatch, writing it into the
 * shared colors array at a fixed slot, and pushing the whole array to the first breath light
 * drawable of the setting activity's effect view. The array is held by reference, so the write is
 * seen by every other holder of that same array.
 */
package com.lib.liveeffect;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.midelor.colorpicker.ColorPickerView;

/**
 * Shows the picked color in its swatch, stores it at the given index and
 * applies the updated colors to the breath light.
 */
public final class ColorPickerCallback implements ColorPickerView.OnColorChangedListener {

    public final LiveEffectSettingActivity settingHolder;
    public final ImageView imageView;
    public final int[] colors;
    public final int colorIndex;

    public ColorPickerCallback(LiveEffectSettingActivity holder,
                                 ImageView view, int[] colors, int colorIndex) {
        this.settingHolder = holder;
        this.imageView = view;
        this.colors = colors;
        this.colorIndex = colorIndex;
    }

    @Override
    public void onColorChanged(int color) {
        LiveEffectSettingActivity holder = settingHolder;
        ImageView view = imageView;
        int[] colorArray = colors;
        int index = colorIndex;

        view.setImageDrawable(new ColorDrawable(color));
        colorArray[index] = color;
        // getFirstBitmapInfo returns null when no effect holds a breath light, so a breath light
        // effect must be active when this fires.
        holder.effectView.getFirstBitmapInfo().setColors(colorArray);
    }
}
