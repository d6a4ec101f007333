/*
 * Adds spacing around items in a two-column grid, where even and odd adapter positions get
 * different left insets.
 */
package com.welrovan.theme.store;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.wallpaper4.DeviceUtils;

final class LatestGridSpacingDecoration extends RecyclerView.ItemDecoration {
    final WallpaperLatestView latestView;

    LatestGridSpacingDecoration(WallpaperLatestView view) {
        this.latestView = view;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int spacing = DeviceUtils.dpToPx(this.latestView.getContext(), 12.0f);

        // At a density of 2, 12dp is 24px, so even items get left 24, top 12, right 0, bottom 12,
        // and odd items get left 12. A detached view's position of -1 gives -1 % 2 == -1, so it
        // takes the odd branch.
        if (position % 2 == 0) {
            outRect.set(spacing, spacing / 2, 0, spacing / 2);
        } else {
            outRect.set(spacing / 2, spacing / 2, 0, spacing / 2);
        }
    }
}
