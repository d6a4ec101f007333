package extra.boost.dialog;

import android.content.Context;

/**
 * Stand-in for the boost dialog with an ad (in-house ad code, an ad service, not rebuilt): the
 * same clean progress and result as PopupNoAdDialog, with no ad.
 */
public class PopupAdDialog extends PopupNoAdDialog {

    private PopupAdDialog(Context context, String title, float angle) {
        super(context, title, angle);
    }

    public static PopupAdDialog show(Context context, String title, float angle) {
        PopupAdDialog dialog = new PopupAdDialog(context, title, angle);
        dialog.show();
        return dialog;
    }
}
