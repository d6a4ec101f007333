/*
 * Turns the vertical seek bar position into a parallax factor, storing it on the preview and in
 * default shared preferences under the y sensitivity key.
 */
package com.evmeria.store;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class ParallaxYListener implements SeekBar.OnSeekBarChangeListener {
    final Wallpaper3dPreview preview;

    ParallaxYListener(Wallpaper3dPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar's maximum is 20, so progress maps to 0 to 1 in steps of 0.05; for example,
        // progress 14 gives 0.7.
        preview.sensitivityY = progress * 1.0f / 20;
        Wallpaper3dPreview preview = this.preview;
        float sensitivityY = preview.sensitivityY;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preview).edit();
        editor.putFloat("parallax_wallpaper_sensitivity_y", sensitivityY).apply();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
