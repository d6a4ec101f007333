/*
 * One TextView built in code fills the screen: centred white text holding the app name, on a black
 * background about 80% opaque (alpha 0xCC), and any tap finishes the activity.
 */
package com.midelor.notify.badge;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dravinor.launcher.R;

/**
 * Shown over the system's notification-access list: tells which entry to switch on; a tap goes
 * back to the list.
 */
public class NotifyGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView guide = new TextView(this);
        guide.setGravity(Gravity.CENTER);
        guide.setTextColor(0xFFFFFFFF);
        guide.setBackgroundColor(0xCC000000);
        guide.setText(getString(R.string.badge_notify_guide, getString(R.string.app_name)));
        guide.setOnClickListener(v -> finish());
        setContentView(guide);
    }
}
