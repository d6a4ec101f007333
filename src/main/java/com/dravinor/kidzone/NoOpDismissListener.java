/*
 * Dismiss listener whose callback does nothing when the dialog closes.
 */
package com.dravinor.kidzone;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
