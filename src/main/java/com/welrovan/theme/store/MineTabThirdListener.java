/*
 * When the ripple animation completes, switches the owning MineTabActivity to page index 2.
 */
package com.welrovan.theme.store;

final class MineTabThirdListener implements RippleView.RippleCompleteCallback {
    final MineTabActivity activity;
    MineTabThirdListener(MineTabActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        this.activity.selectPage(2);
    }
}
