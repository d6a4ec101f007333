/*
 * Ripple-complete callback that selects tab index 1 once the ripple animation has finished.
 */
package com.welrovan.theme.store;

final class WallpaperTabSecondListener implements RippleView.RippleCompleteCallback {
    final WallpaperTabActivity tabActivity;

    WallpaperTabSecondListener(WallpaperTabActivity tab) {
        this.tabActivity = tab;
    }

    @Override
    public final void onComplete() {
        this.tabActivity.selectTab(1);
    }
}
