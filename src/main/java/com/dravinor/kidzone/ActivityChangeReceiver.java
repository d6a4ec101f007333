/*
 * Broadcast receiver owned by KidZoneService and registered for two actions. The activity-change
 * broadcast writes the reported package into the service's foregroundOverride. Any other action it
 * receives sets KidZoneActivity.timerRunning, which starts the service's countdown.
 */
package com.dravinor.kidzone;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

final class ActivityChangeReceiver extends BroadcastReceiver {
    final KidZoneService service;

    ActivityChangeReceiver(KidZoneService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("com.dravinor.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE", intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The value is read untyped and cast. Missing extras or a missing component leave
                // foregroundOverride unchanged.
                ComponentName componentName = (ComponentName) extras.get("extra_component_name");
                if (componentName != null) {
                    service.foregroundOverride = componentName.getPackageName();
                    componentName.getClassName();
                }
            }
        } else {
            KidZoneActivity.timerRunning = true;
        }
    }
}
