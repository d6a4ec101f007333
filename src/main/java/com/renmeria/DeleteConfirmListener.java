package com.renmeria;

import android.content.DialogInterface;
import android.content.Intent;

import app.diy.RenmeRiaFiles;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final RenmeRiaSaveActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Deletes the files at the current index, then reloads the list so later indexing sees the
        // shortened list.
        RenmeRiaFiles.deleteDiyFiles(this.activity.paths.get(activity.index));
        activity.paths = RenmeRiaFiles.listStaticWallpapers(true);

        // Steps back one item when possible. Otherwise it keeps the index if an item still sits
        // there. When the list is empty, it opens RenmeRiaActivity instead.
        if ((activity.index > 0 && --activity.index < activity.paths.size()) || activity.paths.size() > activity.index) {
            activity.showWallpaper(activity.paths.get(activity.index));
        } else {
            Intent intent = new Intent(activity, RenmeRiaActivity.class);
            this.activity.startActivity(intent);
        }
    }

    DeleteConfirmListener(RenmeRiaSaveActivity activity) {
        this.activity = activity;
    }
}
