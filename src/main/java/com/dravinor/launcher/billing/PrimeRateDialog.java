/*
 * The layout passed in must contain both button ids, since they are looked up and wired in the
 * constructor. The listeners may be set at any time, as they are read only when a button is
 * tapped.
 */
package com.dravinor.launcher.billing;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dravinor.launcher.R;

/**
 * The "rate us for free prime" dialog over the given layout: its rate and later buttons run the
 * listeners set and close the dialog.
 */
public final class PrimeRateDialog extends Dialog {
    private View.OnClickListener mRateClickListener;
    private View.OnClickListener mLatterClickListener;

    public PrimeRateDialog(Context context, int layoutId) {
        super(context);
        setContentView(layoutId);
        findViewById(R.id.reward_prime_rate).setOnClickListener(v -> {
            dismiss();
            // dismiss runs before the listener, and a listener left null just closes the dialog.
            if (mRateClickListener != null) mRateClickListener.onClick(v);
        });
        findViewById(R.id.reward_prime_later).setOnClickListener(v -> {
            dismiss();
            if (mLatterClickListener != null) mLatterClickListener.onClick(v);
        });
    }

    public void setRateClickListener(View.OnClickListener listener) {
        mRateClickListener = listener;
    }

    public void setLatterClickListener(View.OnClickListener listener) {
        mLatterClickListener = listener;
    }
}
