/*
 * Carries the settings activity to MarqueePresetAdapter, whose onClick casts to this class so it
 * can apply the chosen preset.
 */
package com.lib.liveeffect.rgbLight;

final class MarqueeSelectionListener implements MarqueePresetAdapter.OnMarqueeSelectedListener {
    final RGBLightSettingActivity activity;

    MarqueeSelectionListener(RGBLightSettingActivity a) {
        activity = a;
    }
}
