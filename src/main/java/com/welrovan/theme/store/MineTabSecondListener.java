/*
 * When the ripple animation completes, switches the owning MineTabActivity to page index 1.
 */
package com.welrovan.theme.store;

final class MineTabSecondListener implements RippleView.RippleCompleteCallback {
    final MineTabActivity activity;
    MineTabSecondListener(MineTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectPage(1);
    }
}
