/*
 * Handles a tap on a picture-count row. The row's value becomes the activity's picture number. For
 * -1 the effect is applied at once; for any other count the image selector opens to pick that many
 * pictures.
 */
package com.dravinor.launcher.liveEffect;

import com.gallery.imageselector.ImageSelectorActivity;

/**
 * Click handler for the picture-count list; it pushes the chosen number into the activity.
 */
class PictureNumberClickListener implements PictureEffectSettingAdapter.OnItemClickListener {
    final PictureEffectSettingActivity outerActivity;

    PictureNumberClickListener(PictureEffectSettingActivity activity) {
        outerActivity = activity;
    }

    @Override  // com.dravinor.launcher.liveEffect.PictureEffectSettingAdapter$OnItemClickListener
    public boolean onItemClick(PictureEffectSettingAdapter.Item item, String value, int position) {
        // The value is trimmed before parsing; a value that is not an integer throws
        // NumberFormatException.
        int n = Integer.parseInt(value.trim());
        // The count is stored before the branch, so both setLiEffectItem and the later selector
        // result see the new value.
        outerActivity.mPictureNumber = n;
        // -1 needs no picking, so the effect is applied at once and the row is marked selected.
        if(n == -1) {
            outerActivity.setLiEffectItem();
            return true;
        }
        // Returning false keeps the old selection until the selector gives a result.
        ImageSelectorActivity.launch(outerActivity, 0, n, outerActivity.mPictureDefaultWidth);
        // The activity's default picture width is sent to the selector along with the count n.
        return false;
    }
}
