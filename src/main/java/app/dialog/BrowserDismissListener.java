/*
 * Dismiss listener that passes the H5GameBrowser it was built with to the static resumeAndFinish
 * helper, ignoring the dismissed dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import com.dravinor.H5game.H5GameBrowser;

public final class BrowserDismissListener implements DialogInterface.OnDismissListener {
    public final H5GameBrowser browser;

    public BrowserDismissListener(H5GameBrowser browser) {
        this.browser = browser;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        H5GameBrowser.resumeAndFinish(browser);
    }
}
