/*
 * Carries the settings activity to PresetIconAdapter, whose onClick casts to this class to set
 * borderType.
 */
package com.lib.liveeffect.rgbLight;

final class PresetSelectionListener implements PresetIconAdapter.OnPresetChangeListener {
    final RGBLightSettingActivity activity;

    PresetSelectionListener(RGBLightSettingActivity a) {
        activity = a;
    }
}
