/*
 * Walks the user through two grants: it shows a message chosen by the type extra and offers
 * buttons that open the overlay-permission screen for this package and the accessibility settings.
 * On every resume it checks both again, disables each button whose grant is present, and finishes
 * as soon as both are, so returning from either settings screen can close it.
 */
package com.dravinor.launcher.fullscreendisplay.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.quickball.accessibility.Util.QuickBallAccessibilityUtil;

/**
 * Shown when the quick ball ("QUICK_BALL") or the full-screen gestures ("FULLSCREEN") are turned
 * on: both need drawing over other apps and the launcher's accessibility service, and this screen
 * opens the two system settings until both are granted, then closes.
 */
public class GuideActivity extends Activity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity context such as a service.
     */
    public static void startActivity(Context context, String type) {
        context.startActivity(new Intent(context, GuideActivity.class).putExtra("type", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static boolean canDrawOverlays(Context context) {
        // Before API 23 there is no runtime overlay permission, so it counts as granted.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than FULLSCREEN, including a missing extra, gets the quick-ball text
        // below.
        setContentView(R.layout.activity_fullscreen_guide);
        ((TextView) findViewById(R.id.guide_text)).setText("FULLSCREEN".equals(getIntent().getStringExtra("type"))
                ? R.string.need_accessibility_service_full_screen_display : R.string.quick_ball_permission);
        // The package: URI opens the overlay setting for this app directly.
        findViewById(R.id.guide_overlay).setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))));
        findViewById(R.id.guide_accessibility).setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate so the state is fresh after the user comes back
        // from a settings screen.
        boolean overlay = canDrawOverlays(this);
        boolean service = QuickBallAccessibilityUtil.isAccessibilitySettingsOn(this);
        findViewById(R.id.guide_overlay).setEnabled(!overlay);
        findViewById(R.id.guide_accessibility).setEnabled(!service);
        if (overlay && service) {
            finish();
        }
    }
}
