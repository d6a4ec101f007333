/*
 * Dialog button handler that asks for storage access by sending the REQUEST_STORAGE_INTENT
 * broadcast from NewThemeTabActivity.
 */
package com.welrovan.theme.store;

import android.content.DialogInterface;
import android.content.Intent;

final class NewStorageRequestClickListener implements DialogInterface.OnClickListener
{
    final NewThemeTabActivity activity;

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent("com.welrovan.theme.REQUEST_STORAGE_INTENT");
        // Setting the package limits delivery to receivers in the activity's own app.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    NewStorageRequestClickListener(NewThemeTabActivity newthemetabactivity)
    {
        activity = newthemetabactivity;
    }
}
