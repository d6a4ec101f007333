/*
 * Builds its whole screen from one TextView in code: centred white 18sp text holding the app name,
 * over a translucent black background, and a tap anywhere finishes the activity.
 */
package com.midelor.launcherguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dravinor.launcher.R;

/**
 * Shown over the system's home chooser: tells the user to pick this launcher and choose
 * "Always"; a tap closes it.
 */
public class GuideSetDefaultSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView guide = new TextView(this);
        guide.setText(getString(R.string.guide_set_default_launcher, getString(R.string.app_name)));
        guide.setTextColor(0xFFFFFFFF);
        guide.setTextSize(18);
        guide.setGravity(Gravity.CENTER);
        // Alpha 0xB3 is about 70% opaque, so the chooser underneath stays visible.
        guide.setBackgroundColor(0xB3000000);
        guide.setOnClickListener(v -> finish());
        setContentView(guide);
    }
}
