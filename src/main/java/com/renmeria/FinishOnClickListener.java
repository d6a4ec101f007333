/*
 * Finishes the RenmeRiaEdit activity when a dialog button is clicked, whichever button or dialog
 * fired.
 */
package com.renmeria;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final RenmeRiaEdit editor;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.finish();
    }

    FinishOnClickListener(RenmeRiaEdit editor) {
        this.editor = editor;
    }
}
