/*
 * Built through show, which constructs the dialog and displays it. onCreate then inflates the
 * layout, wires the OK button to dismiss, and fills the texts from the title and angle given at
 * construction. Later calls to showResult replace both texts on the open dialog.
 */
package extra.boost.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dravinor.launcher.R;

/**
 * The boost widgets' dialog: the clean under way with the share of memory in use, then what the
 * clean freed.
 */
public class PopupNoAdDialog extends Dialog {

    private final String mTitle;
    private final float mAngle;
    private TextView mTitleView;
    private TextView mPercentView;

    protected PopupNoAdDialog(Context context, String title, float angle) {
        super(context);
        mTitle = title;
        mAngle = angle;
    }

    /** Shows the title with the memory in use, given as the boost circle's angle (360 = all). */
    public static PopupNoAdDialog show(Context context, String title, float angle) {
        PopupNoAdDialog dialog = new PopupNoAdDialog(context, title, angle);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_boost_result);
        mTitleView = findViewById(R.id.boost_dialog_title);
        mPercentView = findViewById(R.id.boost_dialog_percent);
        findViewById(R.id.boost_dialog_ok).setOnClickListener(v -> dismiss());
        showResult(mAngle, mTitle);
    }

    /** The clean's result: its message and the memory in use after it. */
    public void showResult(float angle, String message) {
        // Before onCreate the views have not been looked up, so a call here does nothing; onCreate
        // then shows the constructor's values.
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(message);
        // Example: an angle of 270 gives 270 / 360 * 100 = 75, shown through the boost_memory_used
        // format.
        mPercentView.setText(getContext().getString(R.string.boost_memory_used, Math.round(angle / 360f * 100f)));
    }
}
