/*
 * Opens a single-choice dialog that sets how the latest themes are ordered. It lists the sort
 * string array and preselects the option stored under "theme_latest_sort" in "store_pref_file".
 * Picking a row is handled by SortChoiceClickListener, which stores the choice.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

final class SortDialogClickListener implements View.OnClickListener
{

    final ThemeTabActivity activity;

    public final void onClick(View view)
    {
        ThemeTabActivity themetabactivity = activity;
        Drawable drawable;
        MaterialAlertDialogBuilder materialalertdialogbuilder;
        String as[];
        int ai[];
        int i;
        materialalertdialogbuilder = new MaterialAlertDialogBuilder(themetabactivity, R.style.SettingsMaterialAlertDialog);
        materialalertdialogbuilder.setTitle(R.string.dialog_options_sortby_title);
        // Row i maps to stored value i; ThemeListLoader reads 0 as shuffle, 1 as most liked first,
        // and keeps the feed order for any other value.
        ai = new int[3];
        ai[0] = 0;
        ai[1] = 1;
        ai[2] = 2;
        as = themetabactivity.getResources().getStringArray(R.array.sort);
        i = 0;
        SharedPreferences sharedpreferences = themetabactivity.getSharedPreferences("store_pref_file", 0);
        try
        {
            // getInt throws ClassCastException if the key holds a value of another type; in that
            // case the preselected row stays 0.
            i = sharedpreferences.getInt("theme_latest_sort", 0);
        }
        catch(Exception exception)
        {
            sharedpreferences.edit().remove("theme_latest_sort");
        }
        materialalertdialogbuilder.setSingleChoiceItems(as, i, new SortChoiceClickListener(themetabactivity, ai));
        drawable = materialalertdialogbuilder.getBackground();
        // The corner radius is applied only when the dialog background is a MaterialShapeDrawable.
        if(drawable instanceof MaterialShapeDrawable)
        {
            float f = themetabactivity.getResources().getDimension(R.dimen.abc_dialog_corner_radius_material);
            ((MaterialShapeDrawable)drawable).setCornerSize(f);
        }
        materialalertdialogbuilder.show();
        return;
    }

    SortDialogClickListener(ThemeTabActivity themetabactivity)
    {
        activity = themetabactivity;
    }
}
