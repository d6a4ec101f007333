/*
 * Handles OK in the new-category dialog. A non-empty name becomes a category with a fresh
 * counter-based key and the icon from the dialog's template. The category goes at the top of the
 * list, the order and its settings are saved, and the app picker is launched for it.
 */
package com.dravinor.launcher.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dravinor.launcher.allapps.DrawerCategoryUtil;
import com.dravinor.launcher.folder.AppsSelectActivity;

import java.util.ArrayList;

import base.util.prefs.PreferenceHelper;

/**
 * Dialog button handler that turns the typed name into a new drawer category, saves it and opens
 * the app picker for it.
 */
final class AddCategoryConfirmListener implements DialogInterface.OnClickListener {
    final EditText editText;
    /**
     * Template edited by the dialog's icon picker. Its key and title stay null; only iconId and
     * iconName are copied into the new category.
     */
    final DrawerCategorySettingActivity.CateInfo fakeInfo;
    final DrawerCategorySettingActivity settingActivity;
    AddCategoryConfirmListener(DrawerCategorySettingActivity activity, EditText editText, DrawerCategorySettingActivity.CateInfo fakeInfo) {
        settingActivity = activity;
        this.editText = editText;
        this.fakeInfo = fakeInfo;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable e = editText.getText();
        // An empty name only shows a toast; nothing is stored and the dialog's own dismissal is
        // left as it is.
        if (TextUtils.isEmpty(e)) {
            // The duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(settingActivity, "Category Name can not empty!", 0).show();
        } else {
            // next category id, stored so every new key stays unique
            int generateId = PreferenceHelper.getInstance(this.settingActivity).getInt(1, "drawer_cate_pref", "pref_generate_id") + 1;
            // The counter is written back before the key is built, so the next category gets a
            // higher id even if this one is later dropped. With a stored value of 4 the new key is
            // "new_cate_key_5".
            PreferenceHelper.getInstance(this.settingActivity).putInt(generateId, "drawer_cate_pref", "pref_generate_id");
            // The title is the typed text as a string. The key is unique by the counter rather
            // than by the name, so two categories may share a title.
            DrawerCategorySettingActivity.CateInfo newInfo = new DrawerCategorySettingActivity.CateInfo(
                    "new_cate_key_" + generateId,
                    "" + e, fakeInfo.iconId, fakeInfo.iconName, fakeInfo.show);
            // Inserted at index 0 so the new category shows first in the list; the adapter is told
            // right after so the view matches the list.
            settingActivity.cateInfos.add(0, newInfo);
            settingActivity.adapter.notifyDataSetChanged();
            // The order is saved right after the insert, so the new key is already in
            // pref_cate_list if the picker is backed out of.
            DrawerCategorySettingActivity.saveCategoryOrder(this.settingActivity);
            // Saved as shown (true) no matter what the toggle on the template info says.
            DrawerCategoryUtil.setDrawerCateType(settingActivity, newInfo.key, newInfo.title, newInfo.iconName, true);
            DrawerCategorySettingActivity activity = settingActivity;
            Intent intent = new Intent(activity, AppsSelectActivity.class);
            // An empty list is passed so the picker starts with no apps selected; the category key
            // tells it which category to fill.
            intent.putParcelableArrayListExtra("apps", new ArrayList<>());
            intent.putExtra("appSelType", -100);
            intent.putExtra("drawer_cate_key_extra", newInfo.key);
            // 19 equals DrawerCategorySettingActivity.sRequestCode, so the picker's result is
            // stored by that activity's onActivityResult under this category's key.
            activity.startActivityForResult(intent, 19);
            activity.overridePendingTransition(2130771985, 0);
        }
    }
}
