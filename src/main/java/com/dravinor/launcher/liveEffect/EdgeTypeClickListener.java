/*
 * Parses the clicked value into mEdgeType, then rebuilds the preview so the new edge shows at
 * once. A non-numeric value throws NumberFormatException before any state changes.
 */
package com.dravinor.launcher.liveEffect;

/**
 * Click handler for the edge-type list.
 */
class EdgeTypeClickListener implements PictureEffectSettingAdapter.OnItemClickListener {
    final PictureEffectSettingActivity outerActivity;

    EdgeTypeClickListener(PictureEffectSettingActivity activity) {
        outerActivity = activity;
    }

    @Override  // com.dravinor.launcher.liveEffect.PictureEffectSettingAdapter$OnItemClickListener
    public boolean onItemClick(PictureEffectSettingAdapter.Item item, String value, int position) {
        outerActivity.mEdgeType = Integer.parseInt(value);
        // The preview is reset before the effect item is rebuilt, so the new edge is used.
        outerActivity.resetPreviewBitmap();
        outerActivity.setLiEffectItem();
        return true;
    }
}
