/*
 * Builds a title-less dialog from its layout in the constructor; the go button gets an
 * ActionClickListener carrying this dialog, and the static handleClick forwards to the listener
 * stored with setGoButtonOnclickListener.
 */
package com.dravinor.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.dravinor.launcher.R;

import app.ui.ActionClickListener;

/**
 * Asks to make this launcher the default home app (after the first memory boost): its button
 * hands on to the listener, which opens the choice of home app.
 */
public final class SetDefaultLauncherDialog extends Dialog {

    private OnGoButtonOnclickListener mGoListener;

    public SetDefaultLauncherDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView adds content, which is why both
        // happen here rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_default_launcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.set_default_launcher_go).setOnClickListener(new ActionClickListener(this, 1));
    }

    public interface OnGoButtonOnclickListener {
        void onGoButtonClick();
    }

    public void setGoButtonOnclickListener(OnGoButtonOnclickListener listener) {
        mGoListener = listener;
    }

    /** The go button. */
    public static void handleClick(SetDefaultLauncherDialog dialog) {
        // The listener is read at call time, so setting it after show() still takes effect; with
        // none set a click does nothing.
        if (dialog.mGoListener != null) {
            dialog.mGoListener.onGoButtonClick();
        }
    }
}
