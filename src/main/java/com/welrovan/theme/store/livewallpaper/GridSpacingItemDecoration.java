/*
 * Gives each RecyclerView item padding for a two-column grid: each column's outer edge and the
 * first row's top get the full spacing, while inner edges and every bottom get half.
 */
package com.welrovan.theme.store.livewallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

//自定义的 RecyclerView 的 ItemDecoration，实现 RecyclerView 中 item 的间距设置
final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    final int spacing;

    GridSpacingItemDecoration(int i) {
        super();
        this.spacing = i;
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int i = this.spacing;
        int left = i / 2;
        int right = i / 2;
        int bottom = i / 2;
        // Even adapter positions give 1 (left column) and odd ones give 0 (right column). Rect.set
        // takes left, top, right, bottom, so with spacing 10, position 0 gets (10,10,5,5),
        // position 1 gets (5,10,10,5) and position 2 gets (10,5,5,5); the halves use integer
        // division, so a spacing of 7 gives 3.
        int layoutPosition = (parent.getChildAdapterPosition(view) + 1) % 2;
        boolean isStartOfRow = layoutPosition == 1;
        boolean islastOfRow = layoutPosition == 0;
        int top = (isStartOfRow) ? this.spacing : left;
        int end = (islastOfRow) ? this.spacing : right;
        if (parent.getChildAdapterPosition(view) < 2) {
            bottom = this.spacing;
        }

        outRect.set(top, bottom, end, this.spacing / 2);
    }
}
