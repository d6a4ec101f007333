/*
 * A pass-through activity: it may start the system accessibility settings, then finishes at once
 * whatever the intent held.
 */
package com.dravinor.launcher.quickball.accessibility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Opened when a quick ball or full-screen action needs the accessibility service and it is off:
 * with the extra action=action_start_accessibility_setting it opens the accessibility settings.
 */
public class QuickBallAccessibilityServiceOpenHelper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("action_start_accessibility_setting".equals(getIntent().getStringExtra("action"))) {
            // NEW_TASK lets the settings screen open in its own task, since this activity closes
            // right after.
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Finishes in every case, so without the matching extra the activity just opens and
        // closes.
        finish();
    }
}
