/*
 * Dialog click listener that passes its H5GameBrowser and the clicked dialog to
 * handleDialogDismiss, ignoring which button was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

import com.dravinor.H5game.H5GameBrowser;

public final class BrowserNegativeClickListener implements DialogInterface.OnClickListener {
    public final H5GameBrowser browser;

    public BrowserNegativeClickListener(H5GameBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        H5GameBrowser.handleDialogDismiss(browser, dialog);
    }
}
