/*
 * Reacts to a category row's switch. It updates the category's show flag, saves all of its fields
 * through DrawerCategoryUtil, and signals CategoryManager.
 */
package com.dravinor.launcher.setting;

import android.widget.CompoundButton;

import com.dravinor.launcher.allapps.DrawerCategoryUtil;
import com.dravinor.launcher.allapps.category.CategoryManager;

/**
 * Toggle listener that shows or hides one category in the app drawer.
 */
final class CategoryShowToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DrawerCategorySettingActivity.CateListAdapter adapter;
    final DrawerCategorySettingActivity.CateInfo cateInfo;
    CategoryShowToggleListener(DrawerCategorySettingActivity.CateListAdapter adapter, DrawerCategorySettingActivity.CateInfo cateInfo) {
        this.adapter = adapter;
        this.cateInfo = cateInfo;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The in-memory info is updated first so the saved value and the list row stay in step.
        cateInfo.show = isChecked;
        // Title and icon name are passed again because setDrawerCateType takes the whole set of
        // fields with the state.
        DrawerCategoryUtil.setDrawerCateType(adapter.settingActivity, cateInfo.key, cateInfo.title, cateInfo.iconName, cateInfo.show);
        // Tells the category manager the visible set changed so the drawer can refresh.
        CategoryManager.notifyCateShow(true);
    }
}
