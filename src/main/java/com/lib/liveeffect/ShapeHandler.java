package com.lib.liveeffect;

/**
 * Stores the chosen shape option, rebuilds the previews and refreshes the effect.
 */
final class ShapeHandler implements OptionListAdapter.OnOptionSelectedListener {
    final PictureEffectSettingActivity settingActivity;

    ShapeHandler(PictureEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public boolean onOptionSelected(String value) {
        // Previews are rebuilt before the refresh so both use the new shape. The value must be an
        // integer string.
        settingActivity.shape = Integer.parseInt(value);
        settingActivity.generatePreviews();
        settingActivity.refreshEffect();
        return true;
    }
}
