/*
 * Item offsets for the category list: every row gets the same left inset, 10 px of top and bottom
 * spacing, and no right inset.
 */
package com.dravinor.launcher.setting;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row spacing for the category list: left inset taken from the constructor, 10 px above and below
 * each item.
 */
final class CategoryRowSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Left inset in pixels. The activity passes 16 dp converted with the density, e.g. 48 px at
     * density 3.
     */
    final int startX;
    CategoryRowSpacingDecoration(int startX) {
        super();
        this.startX = startX;
    }
    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The superclass call leaves outRect empty, so the set below decides the offsets alone.
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever the superclass put in outRect.
        outRect.set(startX, 10, 0, 10);
    }
}
