package com.lib.liveeffect;

/**
 * Stores the chosen edge option, rebuilds the previews and refreshes the effect.
 */
final class EdgeHandler implements OptionListAdapter.OnOptionSelectedListener {
    final PictureEffectSettingActivity settingActivity;

    EdgeHandler(PictureEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public boolean onOptionSelected(String value) {
        // Shape and edge change the previews, so these are rebuilt before the effect is refreshed.
        // The value must be an integer string.
        settingActivity.edge = Integer.parseInt(value);
        settingActivity.generatePreviews();
        settingActivity.refreshEffect();
        return true;
    }
}
