/*
 * Runs the kid zone screen and shares state with KidZoneService through static fields. onCreate
 * shows either the idle view (play time and start button) or the running view (lock icon and
 * ticking timer), chosen by timerRunning. It then registers LockStateReceiver for the times-up
 * broadcast, announces itself, starts the service and lists the allowed apps. Leaving goes through
 * the pattern pad, whose onUnlocked calls leave, and onDestroy undoes what onCreate registered.
 */
package com.dravinor.kidzone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.launcher.R;
import com.dravinor.launcher.util.AppUtil;

import app.time.TimeFormat;
import app.ui.ActionClickListener;

/**
 * The kid zone's own screen: shows the play time, starts the countdown and, while it runs, the
 * remaining time. Leaving the zone (the lock icon or back) asks for the unlock pattern first.
 * KidZoneService brings this screen back whenever an app that is not allowed comes to the front.
 */
public class KidZoneActivity extends Activity {

    /** The play time was changed in the settings; the service restarts its countdown from it. */
    public static boolean timeChanged;
    /** The service has taken over the countdown, so a new start keeps the remaining time. */
    public static boolean skipTimeReset;
    /** The countdown runs. */
    public static boolean timerRunning;
    /** Remaining play time in milliseconds, written by the service and shown here. */
    public static int pendingTime;

    final Handler handler = new Handler();
    TextView timeText;
    View startButton;
    View lockIcon;
    TextView timerView;
    boolean timerPending;
    private ViewGroup mUnlockContainer;
    private LockStateReceiver mLockStateReceiver;

    public static void launch(Context context) {
        Intent intent = new Intent(context, KidZoneActivity.class);
        // NEW_TASK lets a service or other non-activity context start it. CLEAR_TOP with
        // SINGLE_TOP brings an existing instance forward through onNewIntent instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid_zone);
        timeText = findViewById(R.id.kid_zone_time);
        startButton = findViewById(R.id.kid_zone_start);
        lockIcon = findViewById(R.id.kid_zone_lock);
        timerView = findViewById(R.id.kid_zone_timer);
        mUnlockContainer = findViewById(R.id.kid_zone_unlock_container);
        // MODE_MULTI_PROCESS makes the preferences reload from disk, so a value written in another
        // process is read; the default comes from TimeFormat.toMillis(0, 30).
        int playTime = getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS).getInt("config_time", TimeFormat.toMillis(0, 30));
        timeText.setText(TimeFormat.formatDuration(playTime));
        startButton.setOnClickListener(new ActionClickListener(this, 0));
        lockIcon.setOnClickListener(v -> showUnlock());
        // Read once here, so a screen recreated while the countdown runs opens straight on the
        // lock icon and the time left.
        boolean running = timerRunning;
        timeText.setVisibility(running ? View.GONE : View.VISIBLE);
        startButton.setVisibility(running ? View.GONE : View.VISIBLE);
        lockIcon.setVisibility(running ? View.VISIBLE : View.GONE);
        if (running) {
            handler.post(new ClockTickRunnable(this));
        }
        mLockStateReceiver = new LockStateReceiver(this);
        IntentFilter timesUp = new IntentFilter("com.cool.kidszone.ACTION_TIMES_UP");
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 this flag keeps other apps' broadcasts out; older versions only have the
            // two-argument form.
            registerReceiver(mLockStateReceiver, timesUp, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mLockStateReceiver, timesUp);
        }
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent("launcher.pie.launcher.ACTION_KIDZONE_ACTIVITY").setPackage(getPackageName()));
        KidZoneService.start(this);
        showApps();
    }

    /** The apps chosen in the settings, the ones KidZoneService lets through: a tap starts one. */
    private void showApps() {
        ViewGroup apps = findViewById(R.id.kid_zone_apps);
        PackageManager pm = getPackageManager();
        int size = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        String saved = getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS).getString("key_applist_selected", "");
        // Each entry is cast to ComponentName; an app that is no longer installed makes
        // getActivityInfo throw and is skipped.
        for (Object o : AppUtil.getComponentNameList(saved)) {
            ComponentName cn = (ComponentName) o;
            ActivityInfo info;
            try {
                info = pm.getActivityInfo(cn, 0);
            } catch (Exception e) {
                continue;
            }
            TextView app = new TextView(this);
            Drawable icon = info.loadIcon(pm);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
            // app icon size first, or the icon would have no size.
            icon.setBounds(0, 0, size, size);
            app.setCompoundDrawables(null, icon, null, null);
            app.setText(info.loadLabel(pm));
            app.setGravity(Gravity.CENTER);
            app.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(cn).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
            apps.addView(app);
        }
    }

    /** The start button: the service begins counting down and this screen shows the time left. */
    public static void onTimesUp(KidZoneActivity activity) {
        activity.timerPending = false;
        activity.sendBroadcast(new Intent("launcher.pie.launcher.kidszone.ACTION_TIME_BEGINE").setPackage(activity.getPackageName()));
        activity.timeText.setVisibility(View.GONE);
        activity.startButton.setVisibility(View.GONE);
        activity.lockIcon.setVisibility(View.VISIBLE);
        // Drops any tick already queued before posting, so only one tick chain updates the timer.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.post(new ClockTickRunnable(activity));
    }

    private void showUnlock() {
        // A pad already showing is kept, so repeated taps on the lock icon never stack a second
        // one.
        if (mUnlockContainer.getChildCount() > 0) {
            return;
        }
        PatternUnlockLayout unlockLayout = new PatternUnlockLayout(this);
        unlockLayout.setListener(new PatternUnlockLayout.UnlockCallback() {
            @Override
            public void onUnlocked() {
                leave();
            }

            @Override
            public void onWrongPattern() {
                Toast.makeText(KidZoneActivity.this, R.string.kid_zone_wrong_pattern, Toast.LENGTH_SHORT).show();
            }
        });
        mUnlockContainer.addView(unlockLayout);
        mUnlockContainer.setVisibility(View.VISIBLE);
    }

    /** The pattern was right: the zone ends and the home screen comes back. */
    void leave() {
        // The service is stopped first and the static flags cleared, so a later onCreate shows the
        // idle screen rather than the running one.
        KidZoneService.stop(this);
        timerRunning = false;
        skipTimeReset = false;
        handler.removeCallbacksAndMessages(null);
        sendBroadcast(new Intent("launcher.pie.launcher.ACTION_KIDZONE_FINISH").setPackage(getPackageName()));
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back cannot close the zone: it hides an open pad or opens one.
        if (mUnlockContainer.getChildCount() > 0) {
            mUnlockContainer.removeAllViews();
            mUnlockContainer.setVisibility(View.GONE);
        } else {
            showUnlock();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so none of them touch this finished screen, and the receiver
        // registered in onCreate is released.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(mLockStateReceiver);
    }
}
