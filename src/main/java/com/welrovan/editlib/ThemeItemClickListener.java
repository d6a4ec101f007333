/*
 * Handles a tap in the theme picker dialog. It closes the dialog, records an event naming the
 * chosen package, and starts ChangeIconSelectActivity for that package with request code 17. The
 * activity comes from the listener, which must be an IconPickCallback or the cast throws.
 */
package com.welrovan.editlib;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.util.WallpaperUtils;

import java.util.ArrayList;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final AlertDialog dialog;
    final IconPicker.ThemeSelectListener listener;
    final ArrayList items;

    ThemeItemClickListener(AlertDialog d, IconPicker.ThemeSelectListener l, ArrayList i) {
        dialog = d;
        listener = l;
        items = i;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // The dialog is dismissed before anything else, so it closes even if a later step throws.
        dialog.dismiss();
        IconPickCallback listener2 = (IconPickCallback) listener;
        Object o = items.get(position);
        IconPicker.ThemeItem theme = (IconPicker.ThemeItem) o;

        String pkgActionName = theme.getPackageName();
        String labelName = theme.getLabel();

        try {
            // The event carries the label and package joined by a space; any reporting failure is
            // swallowed so the picker still opens.
            WallpaperUtils.reportEventWithType(listener2.activity.getApplicationContext(), "Theme_EditIcon",
                    labelName + " " + pkgActionName);
        } catch (Exception e) {
        }

        Intent i = new Intent(listener2.activity.getApplicationContext(), ChangeIconSelectActivity.class);
        i.putExtra("package_name", theme.getPackageName());
        i.putExtra("app_name", theme.getLabel());
        // ChangeIconSelectActivity uses this component name to find and show the app's current
        // icon from the chosen pack.
        i.putExtra("component_name", listener2.activity.componentName);
        // The result comes back to the activity under code 17, carrying the picked icon as PNG
        // bytes in "package_icon".
        listener2.activity.startActivityForResult(i, 17);
    }

}
