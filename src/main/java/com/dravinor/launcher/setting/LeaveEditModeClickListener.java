/*
 * Switches the category list out of edit mode when clicked by clearing the activity's editMode
 * flag, then rebinding all rows.
 */
package com.dravinor.launcher.setting;

import android.view.View;

/**
 * Leaves edit mode and redraws every row so the edit controls go away.
 */
final class LeaveEditModeClickListener implements View.OnClickListener {
    final DrawerCategorySettingActivity.CateListAdapter adapter;
    LeaveEditModeClickListener(DrawerCategorySettingActivity.CateListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onClick(View view) {
        // Without notifyDataSetChanged after this, rows already on screen would keep their edit
        // controls until scrolled.
        adapter.settingActivity.editMode = false;
        adapter.notifyDataSetChanged();
    }
}
