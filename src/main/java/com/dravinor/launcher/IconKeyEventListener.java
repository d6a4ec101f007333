/*
 * Forwards key events on an icon to FocusHelper's icon handler; if it throws, the event is
 * reported as not consumed.
 */
package com.dravinor.launcher;

import android.view.KeyEvent;
import android.view.View;

final class IconKeyEventListener implements View.OnKeyListener {
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z;
        try {
            z = FocusHelper.handleIconKeyEvent(view, i, keyEvent);
        } catch (Exception e) {
            z = false;
        }
        return z;
    }
}
