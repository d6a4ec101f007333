/*
 * Saves the tapped frame's name for the widget whose id comes from the activity's launching
 * intent, storing it as a PhotoRecord through PhotoStore. If that intent already carries chosen
 * images, as path strings or as URIs, they go on to CropPhotoActivity and the frame screen closes.
 * Otherwise the image picker opens for a result. The adapter's activity field gives access to the
 * activity, whose widgetId this listener overwrites.
 */
package com.midelor.photoframe;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

import photodata.PhotoRecord;
import photodata.PhotoStore;

final class SelectImageClickListener implements View.OnClickListener {
    final SelectRahmenActivity.FrameAdapter activityRef;
    final SelectRahmenActivity.FrameItem pathProvider;

    @Override
    public final void onClick(View view) {
        String path = this.pathProvider.getName();
        // A missing extra gives widget id 0, and the value stored on the activity is what both the
        // saved record and the crop screen receive.
        this.activityRef.activity.widgetId = this.activityRef.activity.getIntent().getIntExtra("widget_id", 0);
        this.activityRef.activity.getIntent().getBooleanExtra("is_drop_widget", false);
        int id = this.activityRef.activity.widgetId;
        PhotoStore photoStore = new PhotoStore(this.activityRef.activity);
        PhotoRecord photoRecord = new PhotoRecord();
        photoRecord.setWidgetId(id);
        photoRecord.setFrameType(path);
        // The frame choice is saved before any image is picked, so it stays stored even if picking
        // is abandoned.
        photoStore.save(photoRecord);
        ArrayList<String> select_images = this.activityRef.activity.getIntent().getStringArrayListExtra("is_select_images");
        ArrayList<Uri> select_images_uri = this.activityRef.activity.getIntent().getParcelableArrayListExtra("is_select_images_uri");
        // Either list alone is enough, and the other one is passed on as null.
        if (select_images != null || select_images_uri != null) {
            Intent intent2 = new Intent(this.activityRef.activity, CropPhotoActivity.class);
            intent2.putExtra("widget_id", this.activityRef.activity.widgetId);
            intent2.putExtra("is_select_images", select_images);
            intent2.putExtra("is_select_images_uri", select_images_uri);
            this.activityRef.activity.startActivity(intent2);
            // Finishing removes the frame picker, so going back from cropping does not return
            // here.
            this.activityRef.activity.finish();
            return;
        }
        Intent intent = new Intent(this.activityRef.activity, ImageSelectorActivity.class);
        // Request code 2 identifies the picker's reply in the activity's result callback.
        this.activityRef.activity.startActivityForResult(intent, 2);
    }

    SelectImageClickListener(SelectRahmenActivity.FrameAdapter activityRef, SelectRahmenActivity.FrameItem pathProvider) {
        this.activityRef = activityRef;
        this.pathProvider = pathProvider;
    }
}
