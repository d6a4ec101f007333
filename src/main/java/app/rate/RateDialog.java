/*
 * Rating dialog that builds its views in onCreate, sets its width to four fifths of the screen,
 * and sends clicks from both buttons to its own onClick. The later button dismisses the dialog.
 * The rate-now button calls the optional OnConfirmListener and does not dismiss.
 */
package app.rate;

import com.dravinor.launcher.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class RateDialog extends Dialog implements View.OnClickListener {

    private TextView rateLater;
    private OnConfirmListener callback = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.rate_dialog_layout);

        TextView rateTitle = (TextView) findViewById(R.id.rate_tv_title);
        TextView rateContent = (TextView) findViewById(R.id.rate_tv_content);
        rateLater = (TextView) findViewById(R.id.rate_tv_later);
        TextView rateNow = (TextView) findViewById(R.id.rate_tv_confirm);

        rateNow.setOnClickListener(this);
        rateLater.setOnClickListener(this);

        // onCreate runs on the first show, so the width is set then: a 1080px-wide screen gives
        // 1080 * 4 / 5 = 864px.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int maxSize = getContext().getResources().getDisplayMetrics().widthPixels;
        params.width = maxSize * 4 / 5;
        getWindow().setAttributes(params);
    }

    public RateDialog(@NonNull Context context) {
        super(context, R.style.App_Base_Dialog);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public final void setCallback(OnConfirmListener onConfirmListener) {
        callback = onConfirmListener;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Buttons are matched by view id, and clicks from any other view are ignored.
        if(id == R.id.rate_tv_later) {
            dismiss();
        } else if(id == R.id.rate_tv_confirm) {
            // With no callback set, the rate-now button does nothing.
            if(callback != null) {
                callback.onConfirm();
            }
        }
    }
}
