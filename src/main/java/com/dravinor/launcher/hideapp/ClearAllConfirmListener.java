/*
 * When the dialog button is pressed, builds a result intent with an empty app list under
 * "intent_key_apps". It passes that intent straight to the hidden-apps activity's onActivityResult
 * with request code 33 and RESULT_OK, the way a returning picker would.
 */
package com.dravinor.launcher.hideapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

/**
 * "Clear all" in the hidden-apps screen's dialog: hands back an empty choice, as if the app
 * picker had returned no apps, so every hidden app shows again.
 */
public final class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    private final HideAppsShowActivity activity;

    public ClearAllConfirmListener(HideAppsShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        data.putStringArrayListExtra("intent_key_apps", new ArrayList<>());
        // The activity's method is called directly, not through the framework, so it runs right
        // away on the click. The dialog and which button was pressed are ignored.
        activity.onActivityResult(33, Activity.RESULT_OK, data);
    }
}
