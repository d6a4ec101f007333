/*
 * Smooth-scrolls a RecyclerView to a fixed adapter position when run, discarding any Throwable the
 * scroll throws.
 */
package com.midelor.notify.badge.setting.fragment;

import androidx.recyclerview.widget.RecyclerView;

final class PositionScroller implements Runnable {
    final int position;
    final RecyclerView view;

    PositionScroller(RecyclerView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            view.smoothScrollToPosition(position);
        } catch (Throwable ignore) {
        }
    }

}
