/*
 * ActivityGroup shell that embeds KidzoneConfigActivity through its LocalActivityManager. It
 * starts the config activity under the id "config" and places that activity's decor view inside
 * the container frame. It also applies the same transparent status bar and hidden action bar as
 * the config screen.
 */
package com.dravinor.kidzone;

import com.dravinor.launcher.R;
import android.app.ActionBar;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.dravinor.launcher.Utilities;
import com.umeng.analytics.MobclickAgent;

public class KidzoneSettingActivity extends ActivityGroup {
    public static final int defaultCode = 0;
    private FrameLayout container;

    public KidzoneSettingActivity() {
        // false means the group is not in single-activity mode, so more than one embedded activity
        // may be resumed at once.
        super(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tme_limit);

        Utilities.setStatusColor(this, Color.parseColor("#00000000"));
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.hide();
            actionbar.setDisplayShowHomeEnabled(false);
        }

        container = (FrameLayout) findViewById(R.id.container);
        Intent configIntent = new Intent(this, KidzoneConfigActivity.class);
        // fillIn copies the launching intent's extras, and data the new intent lacks, so the
        // embedded screen sees what this one was started with.
        configIntent.fillIn(getIntent(), 2);
        // startActivity returns the embedded activity's Window, and its decor view is what gets
        // shown.
        container.addView(getLocalActivityManager().startActivity("config", configIntent).getDecorView());
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes a View so it can serve as a click handler. Finishing the group also closes the
     * embedded config screen.
     */
    public void Back(View view) {
        finish();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
