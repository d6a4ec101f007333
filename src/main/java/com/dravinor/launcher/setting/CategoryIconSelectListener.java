/*
 * Handles a tap in the icon picker grid. It copies the icon at its fixed position from the
 * activity's icon list onto the adapter's category and closes the picker popup.
 */
package com.dravinor.launcher.setting;

import android.view.View;

/**
 * Click on one icon in the picker; copies that icon onto the category being edited.
 */
final class CategoryIconSelectListener implements View.OnClickListener {
    final DrawerCategorySettingActivity.IconSelectAdapter iconAdapter;
    /**
     * Index into settingActivity.icons, fixed when the cell was bound.
     */
    final int position;

    CategoryIconSelectListener(DrawerCategorySettingActivity.IconSelectAdapter adapter, int position) {
        this.iconAdapter = adapter;
        this.position = position;
    }
    @Override
    public final void onClick(View view) {
        // Both id and name are copied so the shown icon and the saved name agree.
        iconAdapter.cateInfo.iconId = iconAdapter.settingActivity.icons.get(position).iconId;
        iconAdapter.cateInfo.iconName = iconAdapter.settingActivity.icons.get(position).iconName;
        // The popup may already be gone; the null check keeps a late click from failing.
        if (iconAdapter.settingActivity.popupWindow != null) {
            // Dismissing fires the dialog's dismiss listener, which redraws the dialog's icon from
            // the just-updated iconId.
            iconAdapter.settingActivity.popupWindow.dismiss();
        }
    }
}
