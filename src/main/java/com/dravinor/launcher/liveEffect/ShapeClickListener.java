/*
 * Handles a tap on a shape row: the row's value, parsed as an integer, becomes the activity's
 * shape, and the effect item is rebuilt on a fresh preview.
 */
package com.dravinor.launcher.liveEffect;

/**
 * Click handler for the shape list.
 */
class ShapeClickListener implements PictureEffectSettingAdapter.OnItemClickListener {
    final PictureEffectSettingActivity outerActivity;

    ShapeClickListener(PictureEffectSettingActivity activity) {
        outerActivity = activity;
    }

    @Override  // com.dravinor.launcher.liveEffect.PictureEffectSettingAdapter$OnItemClickListener
    public boolean onItemClick(PictureEffectSettingAdapter.Item item, String value, int position) {
        // The value is not trimmed, so any text that is not a plain integer makes parseInt throw
        // NumberFormatException.
        outerActivity.mShape = Integer.parseInt(value);
        // As with edge type, the preview is reset before the item is rebuilt for the new shape.
        outerActivity.resetPreviewBitmap();
        outerActivity.setLiEffectItem();
        // Nothing else is awaited, so true lets the row show as selected straight away.
        return true;
    }
}
