/*
 * A progress dialog using the PageTheme style that, once created, shows a layout resource and
 * writes -1 into its window's width and height attributes. Nothing in the class assigns
 * layoutResId, so the fallback loading layout is the one shown.
 */
package app.diy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.dravinor.launcher.R;

public final class FullScreenProgressDialog extends ProgressDialog {

    private int layoutResId = -1;

    public FullScreenProgressDialog(Context context) {
        super(context, R.style.PageTheme);
    }

    @Override // android.app.Dialog
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getContext();
        int layoutResId = this.layoutResId;
        if (layoutResId == -1) {
            layoutResId = R.layout.dialog_loading_view_progress3;
        }
        setContentView(layoutResId);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // These attributes are written after setContentView, once the window has content.
        attributes.width = -1;
        attributes.height = -1;
        getWindow().setAttributes(attributes);
    }

    @Override // android.app.ProgressDialog, android.app.Dialog
    public final void show() {
        super.show();
    }
}
