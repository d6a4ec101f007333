package com.dravinor.launcher.setting;

import android.view.View;

/**
 * Click listener on a list row that hands the click to the activity's helper.
 */
final class DrawerCategorySettingActivityCateListAdapterClosure implements View.OnClickListener {
    final DrawerCategorySettingActivity.CateListAdapter adapter;
    DrawerCategorySettingActivityCateListAdapterClosure(DrawerCategorySettingActivity.CateListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View view) {
        DrawerCategorySettingActivity.showAddCategoryDialog(adapter.settingActivity);
    }
}
