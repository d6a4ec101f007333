/*
 * Runs the kid-zone enforcement loop. A Runnable is reposted every 100 ms on the service's
 * Handler. Each tick checks the foreground package against an allow list and, while
 * KidZoneActivity.timerRunning is set, counts the allowed time down. The static start, stop and
 * restartWithReload helpers set the static running flag before starting or stopping the service,
 * and the loop returns without reposting once it is false. ActivityChangeReceiver feeds
 * foregroundOverride and turns the timer on. Static fields of KidZoneActivity (timerRunning,
 * skipTimeReset, timeChanged, pendingTime) are shared with that activity and the settings screen.
 */
package com.dravinor.kidzone;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dravinor.launcher.LauncherApplication;

import app.time.TimeFormat;
import app.wallpaper4.ToastUtils;

import com.dravinor.launcher.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class KidZoneService extends Service {
    /**
     * Static so the helpers can change it without a service instance. Each tick checks it first.
     */
    private static boolean running = false;
    /**
     * Static, so the remaining time outlives a recreated service. onStartCommand reloads it only
     * while KidZoneActivity.skipTimeReset is false.
     */
    private static int remainingMillis;
    private Handler handler;
    private ActivityManager activityManager;
    private Runnable pollRunnable;
    private ArrayList<String> allowedPackages;
    BroadcastReceiver activityChangeReceiver;
    /**
     * Package reported by ActivityChangeReceiver. When non-empty it replaces the running-task
     * result, and the loop empties it after blocking an app.
     */
    String foregroundOverride;
    /**
     * Set for 100 ms after KidZoneActivity is launched. Because the loop also runs every 100 ms,
     * this keeps the next tick from launching it again straight away.
     */
    private boolean kickCooldown = false;



    /**
     * Linear scan using equals; an empty list gives false. It is static and takes the service
     * explicitly, so the anonymous loop calls it with KidZoneService.this.
     */
    static boolean isAllowed(KidZoneService service, String packageName) {
        for (String allowedPkg : service.allowedPackages) {
            if (allowedPkg.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    // This launcher, a few system packages and the apps chosen in the settings stay usable
    private void loadAllowedPackages() {
        // A new list replaces the old one, so a reload drops apps that were removed from the
        // selection.
        allowedPackages = new ArrayList<>();
        allowedPackages.add(getPackageName());
        allowedPackages.add("android");
        allowedPackages.add("com.android.vending");

        allowedPackages.add("com.miui.securitycenter");
        SharedPreferences sp = getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS);
        String savedCsv = sp.getString("key_applist_selected", null);
        if (savedCsv != null) {
            // Empty pieces and strings that unflattenFromString rejects are skipped. Only the
            // package part is kept, so an app with several selected components is added more than
            // once, which isAllowed tolerates.
            String[] entries = savedCsv.split(";");
            for (String entry : entries) {
                if (!entry.equals("")) {
                    ComponentName comp = ComponentName.unflattenFromString(entry);
                    if (comp != null) {
                        allowedPackages.add(comp.getPackageName());
                    }
                }
            }
        }
        Objects.toString(allowedPackages);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public final void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        handler = new Handler();
        // The list must exist before the first tick reads it.
        loadAllowedPackages();
        IntentFilter filter2 = new IntentFilter("launcher.pie.launcher.kidszone.ACTION_GAME_BEGINE");
        activityChangeReceiver = new ActivityChangeReceiver(this);
        // Both actions go to one ActivityChangeReceiver, which tells them apart by action.
        // Registration failures are swallowed, so the service still starts.
        try {
            IntentFilter receiverFilter = new IntentFilter("launcher.pie.launcher.kidszone.ACTION_TIME_BEGINE");
            registerNotExported(activityChangeReceiver, receiverFilter);
            registerNotExported(activityChangeReceiver,
                    new IntentFilter("com.dravinor.launcher.ACTION_RECEIVE_ACTIVITY_CHANGE"));
        } catch (Exception ignored) {
        }
    }

    /** The in-app broadcasts are not for other apps; the flag exists from Android 13 on. */
    private void registerNotExported(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A reload request from restartWithReload only rebuilds the allow list and returns
            // before touching the timer or the loop. A running countdown is therefore neither
            // reset nor restarted.
            boolean value = intent.getBooleanExtra("extra_reload_unlimit_apps", false);
            if (value) {
                loadAllowedPackages();
                return START_NOT_STICKY;
            }
        }


        SharedPreferences prefs = LauncherApplication.getContext().getSharedPreferences("Kids_Zone", MODE_MULTI_PROCESS);
        // Once the loop has ticked, skipTimeReset is true and a repeated start keeps the current
        // remainingMillis. Otherwise the full config_time is read, defaulting to
        // TimeFormat.toMillis(0, 30).
        if (!KidZoneActivity.skipTimeReset) {
            remainingMillis = prefs.getInt("config_time", TimeFormat.toMillis(0, 30));
        }

        int CHECK_INTERVAL = 100;
        Runnable previousPoll = pollRunnable;
        pollRunnable = new Runnable() {
            @Override
            public final void run() {


                if (!running) {
                    return;
                }

                String foreground;

                // timeChanged is set by TimeSetListener. While it stays true, every tick reloads
                // the full configured time into both counters.
                if (KidZoneActivity.timeChanged) {
                    int configVal = prefs.getInt("config_time", TimeFormat.toMillis(0, 30));
                    remainingMillis = configVal;
                    KidZoneActivity.pendingTime = configVal;
                }

                // Close the notification shade through the hidden status bar service
                try {
                    Object sbService = LauncherApplication.getContext().getSystemService("statusbar");
                    sbService.getClass().getMethod("collapsePanels").invoke(sbService);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Falls back to this launcher if no task is returned. On newer platforms this call
                // may only report the caller's own tasks.
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                foreground = tasks.isEmpty() ? getPackageName() : tasks.get(0).topActivity.getPackageName();

                Objects.toString(allowedPackages);

                if (!TextUtils.isEmpty(foregroundOverride)) {
                    foreground = foregroundOverride;
                }

                // This launcher always passes, whatever the list holds. The override is cleared so
                // one stale report does not keep blocking later ticks.
                if (!foreground.equals(getPackageName()) && !isAllowed(KidZoneService.this, foreground)) {
                    ToastUtils.makeText(LauncherApplication.getContext(), 0, "your phone was lock").show();
                    foregroundOverride = "";
                    if (!kickCooldown) {
                        KidZoneActivity.launch(KidZoneService.this);
                        kickCooldown = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                kickCooldown = false;
                            }
                        }, 100);
                    }
                }


                // Only the running check at the top ends the loop, by returning before this
                // repost.
                handler.postDelayed(this, CHECK_INTERVAL);

                if (KidZoneActivity.timerRunning) {
                    // Time is up at zero or below. The timer stops and skipTimeReset is cleared so
                    // the next start reloads the time. The allow list shrinks to this launcher
                    // until the next loadAllowedPackages. Then the times-up broadcast goes to this
                    // package, KidZoneActivity is shown, and the counter is refilled for the next
                    // session.
                    if (remainingMillis <= 0) {
                        KidZoneActivity.timerRunning = false;
                        KidZoneActivity.skipTimeReset = false;

                        allowedPackages.clear();
                        allowedPackages.add(getPackageName());
                        sendBroadcast(new Intent("com.cool.kidszone.ACTION_TIMES_UP").setPackage("com.dravinor.launcher"));
                        KidZoneActivity.launch(LauncherApplication.getContext());

                        remainingMillis = prefs.getInt("config_time", TimeFormat.toMillis(0, 30));
                    }
                    else {
                        // Example: remainingMillis 300 becomes 200, 100, then 0 over three ticks,
                        // and the fourth tick ends the session. pendingTime mirrors it for the
                        // activity's display.
                        remainingMillis -= CHECK_INTERVAL;
                        KidZoneActivity.pendingTime = remainingMillis;
                    }
                }
                if (!KidZoneActivity.skipTimeReset) {
                    // After the first tick, later starts keep remainingMillis instead of reloading
                    // it.
                    KidZoneActivity.skipTimeReset = true;
                }
                // The match is exact, so the toast appears only on the tick where the 100 ms steps
                // land on the five-minute value. That happens when the starting time differs from
                // it by a multiple of 100.
                if (KidZoneActivity.timerRunning && KidZoneActivity.skipTimeReset && remainingMillis == TimeFormat.toMillis(0, 5)) {
                    ToastUtils.makeTextFromRes(LauncherApplication.getContext(), R.string.kid_zone_five_minutes_left, 0).show();
                }

            }
        };

        // A repeated start replaces the loop posted before instead of adding a second one, which
        // would count down twice as fast.
        if (previousPoll != null) {
            handler.removeCallbacks(previousPoll);
        }
        // On the first start of a service instance previousPoll is null, so the loop is posted
        // only when skipTimeReset is false. Later starts always post the new loop.
        if (previousPoll != null || !KidZoneActivity.skipTimeReset) {
            handler.post(pollRunnable);
        }

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (activityChangeReceiver != null) {
            try {
                unregisterReceiver(activityChangeReceiver);
            }
            catch (Exception e) { e.printStackTrace(); }
        }


        // Dropping the pending tick ends the loop even if running is still true. Clearing
        // skipTimeReset makes the next start load the full configured time.
        handler.removeCallbacks(pollRunnable);
        KidZoneActivity.skipTimeReset = false;
        stopSelf();
    }



    /**
     * running is set before starting, so an existing loop keeps going. If the service was not
     * running, it is created, but the reload path returns before any loop is posted.
     */
    public static void restartWithReload(Context context) {
        Intent restart = new Intent(context, KidZoneService.class);
        restart.putExtra("extra_reload_unlimit_apps", true);
        restart.setPackage(context.getPackageName());
        try {
            running = true;
            context.startService(restart);
        }
        catch (Exception e) { e.printStackTrace();
        }
    }

    /**
     * running must be true before onStartCommand posts the loop, or the first tick would return at
     * once.
     */
    public static void start(Context context) {
        Intent startServiceIntent = new Intent(context, KidZoneService.class);
        startServiceIntent.setPackage(context.getPackageName());
        try {
            running = true;
            context.startService(startServiceIntent);
        }
        catch (Exception ignored) {}
    }

    public static void stop(Context context) {
        // Cleared before stopService, so a tick already queued returns without reposting.
        running = false;
        Intent stopServiceIntent = new Intent(context, KidZoneService.class);
        stopServiceIntent.setPackage(context.getPackageName());
        try {
            context.stopService(stopServiceIntent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }



}
