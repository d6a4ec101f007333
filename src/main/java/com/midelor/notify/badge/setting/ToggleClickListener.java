/*
 * Click listener for a Gmail row's switch: it passes the adapter and that row's holder to
 * BadgeAppAdapter.toggleGmailItem, which opens the Gmail settings screen and flips the row's
 * switch.
 */
package com.midelor.notify.badge.setting;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener
{
    public final BadgeAppAdapter adapter;
    public final BadgeAppAdapter.AppItemViewHolder holder;

    public ToggleClickListener(BadgeAppAdapter badgeappadapter, BadgeAppAdapter.AppItemViewHolder appitemviewholder)
    {
        adapter = badgeappadapter;
        holder = appitemviewholder;
    }

    @Override
    public final void onClick(View view)
    {
        BadgeAppAdapter badgeappadapter = adapter;
        BadgeAppAdapter.AppItemViewHolder appitemviewholder = holder;
        BadgeAppAdapter.toggleGmailItem(badgeappadapter, appitemviewholder);
    }
}
