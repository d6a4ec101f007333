package com.lib.liveeffect;

/**
 * Stores the chosen paper size option and refreshes the effect.
 */
final class PaperSizeHandler implements OptionListAdapter.OnOptionSelectedListener {
    final PictureEffectSettingActivity settingActivity;

    PaperSizeHandler(PictureEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public boolean onOptionSelected(String value) {
        // The value must be an integer string; returning true moves the selection mark to this
        // option.
        settingActivity.paperSize = Integer.parseInt(value);
        settingActivity.refreshEffect();
        return true;
    }
}
