/*
 * Handles a tap on a video row. It selects the video at the position captured when the row was
 * bound, if that file exists on disk and selectionMode leaves room, and shows a toast in every
 * other case.
 */
package app.imageselector.ui;

import android.view.View;

import com.gallery.imageselector.entry.Image;

import java.io.File;

import app.wallpaper4.ToastUtils;

final class VideoItemClickListener implements View.OnClickListener {
    final Image image;
    final int position;
    final VideoAdapter adapter;

    VideoItemClickListener(VideoAdapter adapter, Image image, int position) {
        this.adapter = adapter;
        this.image = image;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // A tap on a video already flagged as selected does nothing here.
        if (image.isSelected())
            return;

        Image video = adapter.videos.get(position);

        if (new File(video.getPath()).exists()) {
            // In single-choice mode the current pick is deselected first, which frees room for
            // this one.
            if (adapter.selectionMode == 1 && adapter.selectedVideos.size() == 1) {
                VideoAdapter.deselect(adapter, adapter.selectedVideos.get(0));
            }

            // && binds before ||, so this reads as mode 0 or less, or room left and not selected;
            // for example, mode 3 with 3 picks goes to the toast branch.
            if (adapter.selectionMode <= 0 || adapter.selectedVideos.size() < adapter.selectionMode && !video.isSelected()) {
                adapter.selectedPosition = position;
                adapter.selectedPositions.add(adapter.selectedPosition);

                video.setSelected(true);
                VideoAdapter.select(adapter, video);

                // Notify the adapter that the selected video has changed
                adapter.notifyItemChanged(adapter.selectedPosition);

            } else {

                // Only an unselected video gets the limit toast.
                if (!video.isSelected())
                    ToastUtils.makeText(adapter.context, 0, "Already selected " + adapter.selectionMode + " videos").show();
            }
        } else {
            ToastUtils.makeText(adapter.context, 0, "File not found or invalid").show();
        }
    }
}
