/*
 * Handles a tap on an image's check area, adding the image through selectImage, which notifies the
 * selection-change listener.
 */
package app.imageselector.ui;

import android.view.View;

import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import app.wallpaper4.ToastUtils;

final class CheckClickListener implements View.OnClickListener {
    final Image image;
    final SelectableImageAdapter adapter;

    CheckClickListener(SelectableImageAdapter adapter, Image image) {
        this.adapter = adapter;
        this.image = image;
    }

    @Override
    public void onClick(View v) {

        if (adapter.selectedImages.contains(image)) {
            return;
        }

        // A maxCount of 0 or less means no limit; for example, with maxCount 3 and three images
        // picked, a tap only shows the formatted limit toast.
        if (adapter.maxCount > 0 && adapter.selectedImages.size() >= adapter.maxCount) {
            ToastUtils.makeText(adapter.context, 0, adapter.context.getResources().getString(R.string.store_string_0512, adapter.maxCount)).show();
            return;
        }

        SelectableImageAdapter.selectImage(adapter, image);
    }
}
