/*
 * Runnable that pushes a progress value to the owning activity's progress bar and hides the bar
 * once it reaches 100.
 */
package com.welrovan.theme.store;

import android.view.View;

public final class ProgressUpdateTask implements Runnable {
    public final WallpaperSetActivity.ProgressHandler setActivityHolder;
    public final int progress;

    public ProgressUpdateTask(WallpaperSetActivity.ProgressHandler handler, int p) {
        this.setActivityHolder = handler;
        this.progress = p;
    }

    @Override
    public final void run() {
        WallpaperSetActivity.ProgressHandler holder = this.setActivityHolder;
        int p = this.progress;
        holder.owner.progressBar.setProgress(p);
        // Only an exact 100 hides the bar; a value above 100 leaves it visible.
        if (p == 100) {
            holder.owner.progressBar.setVisibility(View.GONE);
        }
    }
}
