/*
 * Switches ThemeTabActivity to page 0 once the ripple animation on its control completes.
 */
package com.welrovan.theme.store;

final class ThemeTabFirstCompleteListener
    implements RippleView.RippleCompleteCallback
{

    final ThemeTabActivity activity;

    public final void onComplete()
    {
        activity.selectPage(0);
    }

    ThemeTabFirstCompleteListener(ThemeTabActivity themetabactivity)
    {
        activity = themetabactivity;
    }
}
