/*
 * When the editor's dialog is dismissed, pauses the editor's GL view, but only while a current
 * layer is set.
 */
package com.renmeria;

import android.content.DialogInterface;

// 对话框关闭监听
final class EditDismissListener implements DialogInterface.OnDismissListener {
    final RenmeRiaEdit editor;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (editor.currentLayer != null) {
            editor.glView.onPause();
        }
    }

    EditDismissListener(RenmeRiaEdit editor) {
        this.editor = editor;
    }
}
