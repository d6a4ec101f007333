/*
 * Holds a dialog, its builder and an item, which SettingItemAdapter3.selectItem reads back after a
 * cast to pass into PrefDialog.updateDependentItems.
 */
package com.dravinor.launcher.setting.pref;

public final class PrefDialogClickListener implements SettingItemAdapter3.OnPrefOnclickListener {
    public final PrefDialog dialog;
    public final PrefDialog.Builder builder;
    public final PrefItem prefItem;

    public PrefDialogClickListener(PrefDialog dialog, PrefDialog.Builder builder, PrefItem prefItem) {
        this.dialog = dialog;
        this.builder = builder;
        this.prefItem = prefItem;
    }
}
