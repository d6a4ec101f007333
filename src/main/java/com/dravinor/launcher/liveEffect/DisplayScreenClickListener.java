/*
 * Parses the clicked row's value as an int and stores it in the activity's mDisplayScreen. Unlike
 * the edge-type handler, it does not refresh the preview.
 */
package com.dravinor.launcher.liveEffect;

/**
 * Click handler for the display-screen list; it only stores the choice.
 */
class DisplayScreenClickListener implements PictureEffectSettingAdapter.OnItemClickListener {
    /**
     * The owning activity, whose field this handler writes directly.
     */
    final PictureEffectSettingActivity outerActivity;

    DisplayScreenClickListener(PictureEffectSettingActivity activity) {
        outerActivity = activity;
    }

    @Override  // com.dravinor.launcher.liveEffect.PictureEffectSettingAdapter$OnItemClickListener
    public boolean onItemClick(PictureEffectSettingAdapter.Item item, String value, int position) {
        // Not trimmed, so padded values throw. Returning true makes the adapter select this row.
        outerActivity.mDisplayScreen = Integer.parseInt(value);
        return true;
    }
}
