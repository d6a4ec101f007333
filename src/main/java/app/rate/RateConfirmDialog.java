/*
 * Rating prompt dialog whose two buttons pass clicks to listeners stored in package-private
 * fields. CancelClickListener and ConfirmClickListener read those fields at click time, so the
 * listeners may be set after show. Only the confirm path dismisses the dialog.
 */
package app.rate;

import com.dravinor.launcher.R;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class RateConfirmDialog extends Dialog {

    /**
     * Read by ConfirmClickListener; when it is null, a confirm click only dismisses the dialog.
     */
    View.OnClickListener confirmListener;
    View.OnClickListener cancelListener;
    private TextView cancelButton;

    public RateConfirmDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_rate_confirm);

        LinearLayout rateDialogBackground = findViewById(R.id.rate_confirm_dialog_background);
        cancelButton = findViewById(R.id.btn_cancel);
        TextView positiveButton = findViewById(R.id.btn_confirm);
        TextView titleTextView = findViewById(R.id.rate_confirm_title_textview);
        TextView textigation = findViewById(R.id.rate_confirm_navigation_textview);
        // Looks up btn_confirm again, the same view as positiveButton, and this view receives the
        // confirm handler.
        View bodyTextView = (TextView) findViewById(R.id.btn_confirm);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        bodyTextView.setOnClickListener(new ConfirmClickListener(this));
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public final void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
