/*
 * Carries the setting activity so LiveEffectAdapter can update it after a new selection.
 */
package com.lib.liveeffect;

final class LiveEffectSettingCallback implements LiveEffectAdapter.OnItemSelectedListener {
    final LiveEffectSettingActivity settingActivity;

    LiveEffectSettingCallback(LiveEffectSettingActivity activity) {
        this.settingActivity = activity;
    }
}
