/*
 * Switches the category list into edit mode when clicked by setting the activity's editMode flag,
 * then asks the adapter to rebind every row.
 */
package com.dravinor.launcher.setting;

import android.view.View;

/**
 * Enters edit mode; the whole list is redrawn because every row depends on the flag.
 */
final class EnterEditModeClickListener implements View.OnClickListener {
    final DrawerCategorySettingActivity.CateListAdapter adapter;
    EnterEditModeClickListener(DrawerCategorySettingActivity.CateListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View view) {
        // The flag lives on the activity, not the adapter, so rows read it through
        // adapter.settingActivity when they are rebound.
        adapter.settingActivity.editMode = true;
        adapter.notifyDataSetChanged();
    }
}
