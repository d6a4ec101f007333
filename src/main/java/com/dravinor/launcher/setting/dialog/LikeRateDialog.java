/*
 * Presents a dialog with a go button and a feedback button, each forwarding its click to an
 * optional callback. Callbacks are read at click time, so they can be set before or after the
 * dialog is shown. Neither button dismisses the dialog; that is left to the callback.
 */
package com.dravinor.launcher.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravinor.launcher.R;

public final class LikeRateDialog extends Dialog {

    private TextView goButton;
    private TextView mFeedbackButton;

    OnGoButtonOnclickListener onGoButtonOnclickListener;
    OnFeedbackButtonOnclickListener onFeedbackButtonOnclickListener;

    public LikeRateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_like_rate);

        goButton = (TextView)findViewById(R.id.go_button);
        mFeedbackButton = (TextView)findViewById(R.id.feedback_button);

        // Clicks do nothing while no listener is set.
        goButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(onGoButtonOnclickListener != null) {
                    onGoButtonOnclickListener.onGoButtonClick();
                }
            }
        });

        mFeedbackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(onFeedbackButtonOnclickListener != null) {
                    onFeedbackButtonOnclickListener.onFeedbackButtonClick();
                }
            }
        });
    }

    public interface OnGoButtonOnclickListener {
        public void onGoButtonClick();
    }

    /**
     * Replaces any earlier listener; passing null turns the go button into a no-op.
     */
    public void setGoButtonOnclickListener(OnGoButtonOnclickListener onGoButtonOnclickListener) {
        this.onGoButtonOnclickListener = onGoButtonOnclickListener;
    }

    public interface OnFeedbackButtonOnclickListener {
        public void onFeedbackButtonClick();
    }

    /**
     * Same pattern as the go button: the latest listener wins, and null silences the feedback
     * button.
     */
    public void setFeedbackButtonOnclickListener(OnFeedbackButtonOnclickListener onFeedbackButtonOnclickListener) {
        this.onFeedbackButtonOnclickListener = onFeedbackButtonOnclickListener;
    }
}
