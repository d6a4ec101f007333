/*
 * Saves the sort option picked in the sort dialog under "theme_latest_sort", reloads the latest
 * view's themes so the new order applies, and closes the dialog.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.content.DialogInterface;

final class SortChoiceClickListener
    implements DialogInterface.OnClickListener
{

    final ThemeTabActivity activity;
    final int choices[];

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The tapped row index is mapped through choices to the value that gets stored.
        int j = choices[i];
        Context context = activity;
        int k = ThemeLatestView.DEFAULT_INDEX;
        context.getSharedPreferences("store_pref_file", 0).edit().putInt("theme_latest_sort", j).commit();
        // The reload only happens when latestView is set and is a ThemeLatestView.
        if(activity.latestView != null && (activity.latestView instanceof ThemeLatestView))
            activity.latestView.initThemeData();
        dialoginterface.dismiss();
    }

    SortChoiceClickListener(ThemeTabActivity themetabactivity, int ai[])
    {
        activity = themetabactivity;
        choices = ai;
    }
}
