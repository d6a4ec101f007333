/*
 * Calls finish inside onCreate, so it shows no screen of its own; starting it only has the effect
 * its launch flags have on the task.
 */
package com.midelor.launcherguide;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with FLAG_ACTIVITY_NEW_TASK to bring this app's task back to the front; it closes at
 * once, so the screen that was on top of the task shows again.
 */
public class BringToFrontActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
