/*
 * Builds an alert dialog with a custom layout, a message and optional OK and Cancel buttons. The
 * setters store the message, the buttons and the touch-outside flag. The first show() creates the
 * inner DialogView, which creates and shows the AlertDialog, installs the layout and attaches
 * whatever was stored. Later show() calls reuse the same dialog, so buttons must be set before the
 * first show(). The message and the touch-outside flag can still be changed after it.
 */
package app.wallpaper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.R;

public final class MessageDialog {
    private AlertDialog dialog;
    private Context context;
    private CharSequence message;
    private Button positiveButton;
    private LinearLayout.LayoutParams cancelParams;
    private Button cancelButton;
    private boolean canceledOnTouchOutside = true;
    private boolean shown = false;
    private DialogView view;

    /**
     * Before the first show() the flag is only stored and is applied when the dialog is built;
     * afterwards it takes effect at once.
     */
    public void disableCanceledOnTouchOutside() {
        this.canceledOnTouchOutside = false;

        if (this.view != null) {
            this.dialog.setCanceledOnTouchOutside(false);
        }
    }

    public MessageDialog(Context context) {
        this.context = context;
    }

    /**
     * Rounds dp to the nearest pixel: 9 dp at density 3.0 gives 27.5, which truncates to 27.
     */
    private int dpToPx(float dp) {
        float density = this.context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Requires a prior show(), since the dialog only exists after it.
     */
    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Has no effect unless the dialog is currently showing.
     */
    public void makeNotCancelable() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.setCancelable(false);
        }

    }

    public void setMessage(String msg) {
        this.message = msg;
        if (this.view != null) {
            this.view.setMessage(msg);
        }

    }

    /**
     * Keeps the layout params in a field so DialogView can set margins depending on whether an OK
     * button comes before it.
     */
    public void setCancelButton(View.OnClickListener onClick) {
        this.cancelButton = new Button(this.context);
        this.cancelParams = new LinearLayout.LayoutParams(-2, -2);
        this.cancelButton.setLayoutParams(this.cancelParams);
        this.cancelButton.setBackgroundResource(2131230905);
        this.cancelButton.setText("Cancel");
        this.cancelButton.setTextColor(Color.argb(222, 0, 0, 0));
        this.cancelButton.setTextSize(14.0F);
        this.cancelButton.setGravity(17);
        this.cancelButton.setOnClickListener(onClick);
    }

    public void setOkButton(View.OnClickListener onClick) {
        this.positiveButton = new Button(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        this.positiveButton.setLayoutParams(params);
        this.positiveButton.setBackgroundResource(2131230905);
        this.positiveButton.setTextColor(Color.argb(255, 35, 159, 242));
        this.positiveButton.setText("OK");
        this.positiveButton.setGravity(17);
        this.positiveButton.setTextSize(14.0F);
        ViewGroup.MarginLayoutParams marginParams = new LinearLayout.LayoutParams(-2, -2);
        marginParams.setMargins(this.dpToPx(2.0F), 0, this.dpToPx(12.0F), this.dpToPx(9.0F));
        this.positiveButton.setLayoutParams(marginParams);
        this.positiveButton.setOnClickListener(onClick);
    }

    public void show() {
        // DialogView's constructor shows the dialog itself, so the first call must not call
        // dialog.show() again.
        if (!this.shown) {
            this.view = new DialogView();
        } else {
            this.dialog.show();
        }

        this.shown = true;
    }

    private final class DialogView {
        private Window window;
        private TextView titleView;
        private TextView messageView;
        private LinearLayout buttonContainer;

        DialogView() {
            // The dialog is shown before its window content is replaced. AlertDialog installs its
            // own content during the first show, which would otherwise overwrite the custom
            // layout.
            dialog = (new AlertDialog.Builder(MessageDialog.this.context)).create();
            MessageDialog.this.dialog.show();
            MessageDialog.this.dialog.getWindow().clearFlags(131080);
            MessageDialog.this.dialog.getWindow().setSoftInputMode(4);
            this.window = MessageDialog.this.dialog.getWindow();
            View vi = LayoutInflater.from(MessageDialog.this.context).inflate(2131558674, null);
            vi.setFocusable(true);
            vi.setFocusableInTouchMode(true);
            this.window.setBackgroundDrawableResource(2131231860);
            this.window.setContentView(vi);
            MessageDialog.this.dialog.setCancelable(true);
            new WindowManager.LayoutParams(-2, -2, 2002, 131072, -3);
            this.titleView = this.window.findViewById(R.id.title);
            this.messageView = this.window.findViewById(com.dravinor.launcher.R.id.message);
            this.buttonContainer = this.window.findViewById(R.id.button);
            this.titleView.setVisibility(View.GONE);
            // A message set before show() is applied here; later calls go through setMessage
            // directly.
            if (MessageDialog.this.message != null) {
                this.setMessage(MessageDialog.this.message);
            }

            if (MessageDialog.this.positiveButton != null) {
                this.buttonContainer.addView(MessageDialog.this.positiveButton);
            }

            if (MessageDialog.this.cancelParams != null && MessageDialog.this.cancelButton != null) {
                // With OK already added, Cancel gets a 12 dp left margin and is inserted at index
                // 1, right after the first child.
                if (this.buttonContainer.getChildCount() > 0) {
                    MessageDialog.this.cancelParams.setMargins(MessageDialog.this.dpToPx(12.0F), 0, 0, MessageDialog.this.dpToPx(9.0F));
                    MessageDialog.this.cancelButton.setLayoutParams(MessageDialog.this.cancelParams);
                    this.buttonContainer.addView(MessageDialog.this.cancelButton, 1);
                } else {
                    MessageDialog.this.cancelButton.setLayoutParams(MessageDialog.this.cancelParams);
                    this.buttonContainer.addView(MessageDialog.this.cancelButton);
                }
            }

            // With neither button configured, the whole button row is hidden.
            if (MessageDialog.this.cancelButton == null && MessageDialog.this.positiveButton == null) {
                this.buttonContainer.setVisibility(View.GONE);
            }

            // Applies the stored flag, so a disableCanceledOnTouchOutside call made before show()
            // still takes effect.
            MessageDialog.this.dialog.setCanceledOnTouchOutside(MessageDialog.this.canceledOnTouchOutside);
        }

        public final void setMessage(CharSequence text) {
            this.messageView.setText(text);
        }
    }
}
