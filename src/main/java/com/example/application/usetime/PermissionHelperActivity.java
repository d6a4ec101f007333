/*
 * Activity that leads the user to grant usage access, plus a static check that other code can
 * call.
 */
package com.example.application.usetime;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.dravinor.launcher.R;

/**
 * Asks for usage access, which the usage-time counts need: it explains why and opens the system's
 * usage-access settings; back at this screen with access granted, it closes.
 */
public class PermissionHelperActivity extends Activity {

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts, so the
        // default, ignored or errored modes all report no access.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_helper);
        findViewById(R.id.permission_helper_open).setOnClickListener(
                v -> startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, so the screen closes at once if access is already granted;
        // otherwise it closes when the user returns from settings having granted it.
        if (hasUsageAccess(this)) {
            finish();
        }
    }
}
