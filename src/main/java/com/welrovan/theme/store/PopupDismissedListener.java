/*
 * Reloads the activity's themes whenever the popup it is attached to is dismissed, however the
 * dismissal came about.
 */
package com.welrovan.theme.store;

import android.widget.PopupWindow;

final class PopupDismissedListener implements PopupWindow.OnDismissListener
{
    final NewThemeTabActivity activity;

    public final void onDismiss()
    {
        NewThemeTabActivity.reloadThemes(activity);
    }

    PopupDismissedListener(NewThemeTabActivity newthemetabactivity)
    {
        activity = newthemetabactivity;
    }
}
