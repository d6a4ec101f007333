/*
 * Fills the message with the app's name and forwards the button's clicks to the caller's listener,
 * which is looked up anew on each click.
 */
package com.dravinor.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravinor.launcher.R;

/**
 * Offered when the user asked to make this app the default home and came back without choosing
 * it: the button hands on to the listener, which runs the home reset again.
 */
public final class TryAgainSetDefaultDesktopDialog extends Dialog {

    private OnButtonClickListener onButtonClickListener;

    public TryAgainSetDefaultDesktopDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_try_again_set_default_desktop);
        TextView message = findViewById(R.id.try_again_message);
        // The string resource takes the app name as its format argument.
        message.setText(getContext().getString(R.string.try_again_set_default_desktop, getContext().getString(R.string.app_name)));
        // The lambda reads the field at click time, so the listener may be set or replaced before
        // or after show(); with none set a click does nothing.
        findViewById(R.id.try_again_button).setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick();
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
