/*
 * Handles a click in the action dialog for one icon pack in MineIconPackView. The clicked row's
 * tag chooses between applying the pack at the stored position and uninstalling the pack by
 * package name. The dialog is dismissed after either choice.
 */
package com.welrovan.theme.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.theme.list.ItemActionDialog;
import app.wallpaper4.DeviceUtils;
import com.dravinor.launcher.R;

final class IconPackItemClickListener implements AdapterView.OnItemClickListener {
    final MineIconPackView view;
    final int position;
    final String packName;
    final ItemActionDialog dialog;

    IconPackItemClickListener(MineIconPackView view, int position, String packName, ItemActionDialog dialog) {
        super();
        this.view = view;
        this.position = position;
        this.packName = packName;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
        // The row's tag must be non-null. It is matched case-insensitively against two string
        // resources, and the two checks run independently rather than as if/else.
        String tag = itemView.getTag().toString();
        if(tag.equalsIgnoreCase(this.view.context.getString(R.string.store_string_04f0))) {
            this.view.applyTheme(this.position);
        }

        if(tag.equalsIgnoreCase(this.view.context.getString(R.string.store_string_0505))) {
            // If the pack being removed is the one currently applied, index 0 is applied before
            // the uninstall starts.
            if(TextUtils.equals(this.view.applyPackage, this.packName)) {
                this.view.applyTheme(0);
            }

            DeviceUtils.uninstallApp(this.view.context, this.packName);
        }

        // Runs after any click, even one whose tag matches neither string.
        this.dialog.dismiss();
    }
}
