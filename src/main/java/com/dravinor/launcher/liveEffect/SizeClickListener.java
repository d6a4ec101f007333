/*
 * Handles a tap on a size row by storing its integer value as the activity's size and rebuilding
 * the effect item.
 */
package com.dravinor.launcher.liveEffect;

/**
 * Click handler for the size list; it stores the size and reapplies the effect.
 */
class SizeClickListener implements PictureEffectSettingAdapter.OnItemClickListener {
    final PictureEffectSettingActivity outerActivity;

    SizeClickListener(PictureEffectSettingActivity activity) {
        outerActivity = activity;
    }

    @Override  // com.dravinor.launcher.liveEffect.PictureEffectSettingAdapter$OnItemClickListener
    public boolean onItemClick(PictureEffectSettingAdapter.Item item, String value, int position) {
        // Integer.parseInt throws NumberFormatException for a value that is not a plain integer,
        // spaces included.
        outerActivity.mSize = Integer.parseInt(value);
        // Size needs no preview reset, unlike edge type and shape.
        outerActivity.setLiEffectItem();
        // Nothing else is awaited, so true lets the row show as selected straight away.
        return true;
    }
}
