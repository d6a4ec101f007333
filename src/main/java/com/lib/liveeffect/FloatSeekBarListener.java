package com.lib.liveeffect;

import android.widget.SeekBar;

/**
 * Applies the breath light length chosen on the slider, as a fraction of 100.
 */
final class FloatSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LiveEffectSettingActivity settingActivity;

    FloatSeekBarListener(LiveEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Values of 10 and below are ignored; for example, a progress of 55 sets a length of 0.55.
        // This throws when no breath light effect is active.
        if (progress > 10) {
            settingActivity.breathLength = (float) progress / 100.0f;
            settingActivity.effectView.getFirstBitmapInfo().setLightLength(settingActivity.breathLength);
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
