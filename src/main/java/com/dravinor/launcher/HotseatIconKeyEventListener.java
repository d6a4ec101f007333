/*
 * Passes key events on a hotseat icon to the focus helper, reporting any exception as an
 * unconsumed event so default key handling continues.
 */
package com.dravinor.launcher;

import android.view.KeyEvent;
import android.view.View;

final class HotseatIconKeyEventListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z;
        try {
            z = FocusHelper.handleHotseatButtonKeyEvent(view, i, keyEvent);
        } catch (Exception e) {
            z = false;
        }
        return z;
    }
}
