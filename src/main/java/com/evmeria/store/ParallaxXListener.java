/*
 * Turns the horizontal seek bar position into a parallax factor, storing it on the preview and in
 * default shared preferences under the x sensitivity key.
 */
package com.evmeria.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class ParallaxXListener implements SeekBar.OnSeekBarChangeListener {
    final Wallpaper3dPreview preview;

    ParallaxXListener(Wallpaper3dPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar's maximum is 20, so progress maps to 0 to 1 in steps of 0.05; for example,
        // progress 10 gives 0.5.
        preview.sensitivityX = progress * 1.0f / 20;
        Wallpaper3dPreview preview = this.preview;
        float sensitivityX = preview.sensitivityX;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preview).edit();
        editor.putFloat("parallax_wallpaper_sensitivity_x", sensitivityX).apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
