/*
 * Switches ThemeTabActivity to page 1 once the ripple animation on its control completes.
 */
package com.welrovan.theme.store;

final class ThemeTabSecondCompleteListener
    implements RippleView.RippleCompleteCallback
{

    final ThemeTabActivity activity;

    public final void onComplete()
    {
        activity.selectPage(1);
    }

    ThemeTabSecondCompleteListener(ThemeTabActivity themetabactivity)
    {
        activity = themetabactivity;
    }
}
