/*
 * Applies slider progress above 10 as the breath light width, storing it on the setting activity
 * and pushing it to the first breath light drawable of its effect view.
 */
package com.lib.liveeffect;

import android.widget.SeekBar;

/**
 * Applies the breath light width chosen on the slider.
 */
final class IntSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LiveEffectSettingActivity settingActivity;

    IntSeekBarListener(LiveEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress of 10 or below is ignored, so the width keeps its last value above 10; progress
        // 25 sets width 25.
        if (progress > 10) {
            settingActivity.breathWidth = progress;
            settingActivity.effectView.getFirstBitmapInfo().setLightWidth(settingActivity.breathWidth);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no action
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no action
    }
}
