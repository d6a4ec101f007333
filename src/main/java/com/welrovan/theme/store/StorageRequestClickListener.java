/*
 * Dialog button handler for ThemeTabActivity that asks for storage access by sending the
 * REQUEST_STORAGE_INTENT broadcast, addressed only to the activity's own package.
 */
package com.welrovan.theme.store;

import android.content.DialogInterface;
import android.content.Intent;

final class StorageRequestClickListener implements DialogInterface.OnClickListener
{

    final ThemeTabActivity activity;

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Intent intent = new Intent("com.welrovan.theme.REQUEST_STORAGE_INTENT");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    StorageRequestClickListener(ThemeTabActivity themetabactivity)
    {
        activity = themetabactivity;
    }
}
