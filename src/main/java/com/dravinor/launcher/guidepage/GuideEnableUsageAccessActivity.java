/*
 * Inflates the guide layout, starts the guide view's animation at creation and finishes the
 * activity on any click on that view. onDestroy calls the view's destroy, so the view's teardown
 * always follows the activity's.
 */
package com.dravinor.launcher.guidepage;

import android.app.Activity;
import android.os.Bundle;

import com.dravinor.launcher.R;

/**
 * Shown over the system usage-access settings (CommonAppRankView starts both): the animated hint
 * of where to tap; a tap anywhere closes it.
 */
public class GuideEnableUsageAccessActivity extends Activity {
    private GuideEnableUsageAccessView mGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_enable_usage_access);
        mGuideView = findViewById(R.id.guide_usage_access_view);
        mGuideView.setOnClickListener(v -> finish());
        mGuideView.startAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGuideView.destroy();
    }
}
