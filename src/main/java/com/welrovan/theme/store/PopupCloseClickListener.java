/*
 * Click handler that closes the given PopupWindow, after which any dismiss listener set on that
 * window runs as for any other dismissal.
 */
package com.welrovan.theme.store;

import android.view.View;
import android.widget.PopupWindow;

final class PopupCloseClickListener implements View.OnClickListener
{
    final PopupWindow window;

    public final void onClick(View view)
    {
        window.dismiss();
    }

    PopupCloseClickListener(PopupWindow popupwindow)
    {
        window = popupwindow;
    }
}
