/*
 * Handles a tap on an image tile, adding the image through addSelected, which notifies the checked
 * listener, and then showing that tile's check mark.
 */
package app.imageselector.ui;

import android.view.View;

import com.dravinor.launcher.R;
import com.gallery.imageselector.entry.Image;

import app.wallpaper4.ToastUtils;

final class ImageSelectClickListener implements View.OnClickListener {
    final SelectableImageAdapter.ImageViewHolder holder;
    final Image image;
    final SelectableImageAdapter adapter;

    ImageSelectClickListener(SelectableImageAdapter adapter, Image image, SelectableImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // With maxCount 1 the current pick is removed first, so tapping another image replaces it,
        // and tapping the same image removes it and adds it again.
        if (adapter.maxCount == 1 && adapter.selectedImages.size() == 1) {
            SelectableImageAdapter.deselectImage(adapter, adapter.selectedImages.get(0));
        }


        if (adapter.selectedImages.contains(image)) {
            return;
        }

        // For larger limits, a full selection shows the formatted toast and changes nothing.
        if (adapter.maxCount > 0 && adapter.selectedImages.size() >= adapter.maxCount) {
            ToastUtils.makeText(adapter.context, 0, adapter.context.getResources().getString(R.string.store_string_0512, adapter.maxCount)).show();
            return;

        }
        adapter.addSelected(image);
        SelectableImageAdapter.showCheckMark(adapter,holder);
    }
}
