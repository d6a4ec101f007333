/*
 * Dismisses whichever dialog fires the click, whatever button was pressed.
 */
package com.renmeria;

import android.content.DialogInterface;

final class DialogDismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
