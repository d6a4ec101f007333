/*
 * Handles a tap on a folder row: stores the row's current position as selected, redraws all rows
 * so only that row shows the check, then reports the folder to any listener.
 */
package app.imageselector.ui;

import android.view.View;

import app.gallery2.ImageFolder;

final class FolderClickListener implements View.OnClickListener {
    final FolderAdapter.FolderViewHolder holder;
    final ImageFolder folder;
    final FolderAdapter adapter;

    FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, ImageFolder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public void onClick(View v) {

        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.notifyDataSetChanged();

        if (adapter.listener != null) {
            adapter.listener.onFolderSelected(folder);
        }
    }
}
