/*
 * When the ripple animation completes, switches the owning MineTabActivity to page index 0.
 */
package com.welrovan.theme.store;

final class MineTabFirstListener implements RippleView.RippleCompleteCallback {
    final MineTabActivity activity;
    MineTabFirstListener(MineTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectPage(0);
    }
}
