/*
 * Listener for the add button in the category list's header row. It reaches the activity through
 * the adapter and opens the new-category dialog.
 */
package com.dravinor.launcher.setting;

import android.view.View;

/**
 * Click listener on a list row that hands the click to the activity's helper.
 */
final class AddCategoryClickListener implements View.OnClickListener {
    final DrawerCategorySettingActivity.CateListAdapter adapter;
    AddCategoryClickListener(DrawerCategorySettingActivity.CateListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View view) {
        DrawerCategorySettingActivity.showAddCategoryDialog(adapter.settingActivity);
    }
}
