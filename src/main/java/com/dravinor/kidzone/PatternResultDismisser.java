/*
 * Wraps another unlock callback and dismisses the given dialog after forwarding either outcome.
 * The pattern dialog closes whether the pattern matched or not, and the wrapped callback always
 * runs first.
 */
package com.dravinor.kidzone;

import app.theme.list.ItemActionDialog;

final class PatternResultDismisser implements PatternUnlockLayout.UnlockCallback {
    final PatternUnlockLayout.UnlockCallback callback;
    final ItemActionDialog dialog;

    PatternResultDismisser(PatternUnlockLayout.UnlockCallback callback, ItemActionDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onUnlocked() {
        callback.onUnlocked();
        dialog.dismiss();
    }

    @Override
    public final void onWrongPattern() {
        callback.onWrongPattern();
        dialog.dismiss();
    }
}
