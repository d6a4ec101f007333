/*
 * Once a ripple animation completes, switches the WallpaperTabActivity to its third page, index 2.
 */
package com.welrovan.theme.store;

final class TabCompleteListener implements RippleView.RippleCompleteCallback {
    final WallpaperTabActivity tabActivity;

    TabCompleteListener(final WallpaperTabActivity activity) {
		tabActivity = activity;
	}

    @Override
    public final void onComplete() {
        tabActivity.selectTab(2);
	}
}
