/*
 * Ripple-complete callback that selects tab index 0 once the ripple animation has finished.
 */
package com.welrovan.theme.store;

final class WallpaperTabFirstListener implements RippleView.RippleCompleteCallback {
    final WallpaperTabActivity tabActivity;

    WallpaperTabFirstListener(WallpaperTabActivity tab) {
        this.tabActivity = tab;
    }

    @Override
    public final void onComplete() {
        this.tabActivity.selectTab(0);
    }
}
