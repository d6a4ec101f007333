package com.lib.liveeffect;

import android.content.Intent;

import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.entry.Image;

import java.util.ArrayList;

/**
 * Handles the choice of how many pictures to use: stores the count and
 * either refreshes the effect or opens the image selector with cropping.
 */
final class ImagePickHandler implements OptionListAdapter.OnOptionSelectedListener {
    final PictureEffectSettingActivity settingActivity;

    ImagePickHandler(PictureEffectSettingActivity activity) {
        this.settingActivity = activity;
    }

    @Override
    public boolean onOptionSelected(String value) {
        // value must be an integer string, with spaces allowed at either end, or this throws
        // NumberFormatException.
        int picCount = Integer.parseInt(value.trim());
        settingActivity.pictureNumber = picCount;

        // Returning true marks the option as selected at once; the other counts return false, so
        // the selection mark does not change while the image picker is open.
        if (picCount == -1) {
            // -1 needs no picture selection; only refresh the effect
            settingActivity.refreshEffect();
            return true;
        }

        int cropSize = settingActivity.scaledSize;
        ArrayList<Image> selectedImages = ImageSelectorActivity.selectedImages;
        getImagePicker(settingActivity, picCount, cropSize);
        return false;
    }

    /**
     * Opens the image selector with at most picCount picks and square crops of bitmapSize on each
     * side; the result comes back with request code 0.
     */
    private static void getImagePicker(PictureEffectSettingActivity activity, int picCount, int bitmapSize) {
        Intent intent = new Intent(
            activity, com.gallery.imageselector.ImageSelectorActivity.class);
        intent.putExtra("max_select_count", picCount);
        intent.putExtra("extra_enable_crop", true);
        intent.putExtra("extra_crop_bitmap_size", bitmapSize);
        intent.putExtra("extra_crop_bitmap_size2", bitmapSize);
        activity.startActivityForResult(intent, 0);
    }
}
