package com.lib.liveeffect;

/**
 * Stores the chosen display screen option of the picture settings.
 */
final class DisplayScreenHandler implements OptionListAdapter.OnOptionSelectedListener {
    final PictureEffectSettingActivity settingActivity;

    DisplayScreenHandler(PictureEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public boolean onOptionSelected(String value) {
        // Throws NumberFormatException when the value is not an integer; returning true moves the
        // selection mark to the option.
        settingActivity.displayScreen = Integer.parseInt(value);
        return true;
    }
}
