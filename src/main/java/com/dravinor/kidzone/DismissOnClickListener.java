/*
 * Dialog button handler that only dismisses its dialog, for buttons needing no other action.
 */
package com.dravinor.kidzone;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
