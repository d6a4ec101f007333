/*
 * Shows the notice layout and wires its OK button to the listener the caller set.
 */
package com.dravinor.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dravinor.launcher.R;

/** Tells that the launcher needs to read the media; its OK button hands on to the listener. */
public final class NoticeDialog extends Dialog {

    private View.OnClickListener mOnOkClickListener;

    public NoticeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        // The listener is read here, when the dialog is first created, so setOnOkClickListener
        // must be called before show(); a later call does not reach the button.
        findViewById(R.id.notice_ok).setOnClickListener(mOnOkClickListener);
    }

    public void setOnOkClickListener(View.OnClickListener onOkClickListener) {
        mOnOkClickListener = onOkClickListener;
    }
}
