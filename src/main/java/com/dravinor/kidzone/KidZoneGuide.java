/*
 * Shows the kid zone's entrance screen and connects its four buttons: two hand the click to
 * listener objects built with this activity and 0, one opens the settings activity, and the last
 * starts the zone and closes this screen. Two static methods build the dialogs that belong to this
 * screen, each using the guide passed in as its context.
 */
package com.dravinor.kidzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravinor.launcher.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.LauncherClickListener;
import app.ui.ViewClickListener;


/**
 * The kid zone's entrance: explains the zone, offers to make this launcher the default home app
 * (so home leads back into the zone), to set the unlock pattern and the play time, then enters the
 * zone.
 */
public class KidZoneGuide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_zone_guide);
        findViewById(R.id.kid_zone_guide_default).setOnClickListener(new LauncherClickListener(this, 0));
        findViewById(R.id.kid_zone_guide_pattern).setOnClickListener(new ViewClickListener(this, 0));
        findViewById(R.id.kid_zone_guide_settings).setOnClickListener(v -> startActivity(new Intent(this, KidzoneSettingActivity.class)));
        // The zone is launched before finish(), so the guide does not stay under it on the back
        // stack.
        findViewById(R.id.kid_zone_guide_enter).setOnClickListener(v -> {
            KidZoneActivity.launch(this);
            finish();
        });
    }

    /** Asks to set this launcher as the default home app. */
    public static void showDefaultLauncherDialog(KidZoneGuide guide) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(guide);
        builder.setTitle(R.string.dialog_enable_default_launcher_title)
                .setMessage(R.string.kid_zone_default_launcher_message)
                .setNegativeButton(android.R.string.cancel, new DismissOnClickListener())
                .setOnDismissListener(new NoOpDismissListener());
        // The OK listener gets the guide twice and this same builder; the cancel button and
        // dismissal use listeners built with no arguments.
        builder.setPositiveButton(android.R.string.ok, new DefaultLauncherClickListener(guide, guide, builder));
        builder.show();
    }

    /** Tells how the zone is left and offers to set the unlock pattern. */
    public static void showUnlockGuide(KidZoneGuide guide) {
        // Built and shown in one chain, and no reference to the dialog is kept; cancel uses the
        // same dismiss listener type as the default launcher dialog.
        new MaterialAlertDialogBuilder(guide)
                .setTitle(R.string.kid_zone_unlock_title)
                .setMessage(R.string.kid_zone_unlock_message)
                .setPositiveButton(R.string.kid_zone_set_pattern, new ChangeLockPatternClickListener())
                .setNegativeButton(android.R.string.cancel, new DismissOnClickListener())
                .show();
    }
}
