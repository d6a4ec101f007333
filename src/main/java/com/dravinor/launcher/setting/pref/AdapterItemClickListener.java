/*
 * Forwards a click on one list row to SettingItemAdapter3.selectItem, passing the adapter, the
 * holder and the position that were fixed when onBindViewHolder created this listener.
 */
package com.dravinor.launcher.setting.pref;

import android.view.View;

public final class AdapterItemClickListener implements View.OnClickListener {

    public final SettingItemAdapter3 adapter;
    public final SettingItemAdapter3.ViewHolder holder;
    public final int position;

    public AdapterItemClickListener(
        final SettingItemAdapter3 adapter,
        final SettingItemAdapter3.ViewHolder holder,
        int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        SettingItemAdapter3.selectItem(adapter, holder, position);
    }
}
