/*
 * Posts and refreshes a custom memory-usage notification (id 1001) from a self-rescheduling
 * Runnable that runs every 60 seconds on the constructing thread's Handler. The constructor loads
 * or records the first-install time and reads the last cleanup time. showNotification builds the
 * notification and starts the loop. Each tick shows the current used-memory percentage once one
 * day has passed since install with no cleanup recorded, or three days since the last cleanup.
 * Tapping sends a package-scoped broadcast that the inner receiver handles by opening Launcher and
 * calling the listener; registerReceiver must run for taps to work, and unRegisterReceiver stops
 * the loop.
 */
package com.dravinor.launcher.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import base.util.prefs.PreferenceHelper;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;

/**
 * 每分钟检查一次：从未清理过时，安装满一天后显示内存通知；
 * 否则距上次清理满三天后显示内存通知
 */
public class NotificationBoost {

    private Context mContext;
    private Notification notification;
    private boolean isCreated;
    /**
     * One day in milliseconds, 86,400,000; the loop waits one such day after install, or three
     * (259,200,000) after the last cleanup.
     */
    private long dayMillis = 24 * 60 * 60 *1000;
    private long firstInstallTime;
    private long boostUsedLastTime;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Set by the first showNotification so that later calls do not post a second copy of the
     * repeating Runnable.
     */
    private boolean isStart;
    private NotificationBoostClickListener notificationBoostClickListener = null;


    private RemoteViews mRemoteViews;
    private NotificationManager mNotificationManager;
    /**
     * Used memory as a whole percentage from 0 to 100, shared by the tick and createNotification
     * so that a newly built layout shows the latest value.
     */
    private int currentProgress;
    private long totalMemory;
    private NotificationClickReceiver notificationClickReceiver;

    public NotificationBoost(Context context) {
        this.mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationClickReceiver = new NotificationClickReceiver();
        // Seeded here so that the first createNotification call has a value before the loop has
        // run.
        currentProgress = getUsedMemoryPercent();
        // 获取第一次安装时间 如果为零 则 记录当前时间
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getLong("pref_first_install_time", 0) == 0) {
            long firstInstallTime = System.currentTimeMillis();
            this.firstInstallTime = firstInstallTime;
            // Stored so that later instances measure the one-day wait from the same moment rather
            // than from their own construction.
            PreferenceHelper.getInstance(mContext).putLong(PreferenceHelper.getPrefName(mContext), "pref_first_install_time", firstInstallTime);
        } else {
            firstInstallTime = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("pref_first_install_time", 0);
        }

        // 获取上次使用内存清理时间
        boostUsedLastTime = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("pref_boost_used_last_time", 0);


        // Bound to the looper of the constructing thread, so every tick runs on that thread.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                // Zero means no cleanup has been recorded, so the wait is measured from install;
                // if install was at time T, the first notification appears on the first tick at or
                // after T + 86,400,000.
                if (boostUsedLastTime == 0) {
                    if ((currentTimeMillis - firstInstallTime) >= dayMillis) {
                        currentProgress = getUsedMemoryPercent();
                        if (!isCreated) {
                            // Builds lazily so that mRemoteViews exists before the two updates
                            // below.
                            createNotification();
                        }
                        mRemoteViews.setTextViewText(R.id.reason_text, currentProgress + "%");
                        mRemoteViews.setProgressBar(R.id.progressBar, 100, currentProgress, false);
                        // Reusing id 1001 replaces the shown notification instead of stacking new
                        // ones; after a tap auto-cancels it, the next qualifying tick posts it
                        // again unless setBoostUsedLastTime has moved the cleanup time forward.
                        mNotificationManager.notify(1001, notification);
                    }
                } else {
                    if ((currentTimeMillis - boostUsedLastTime) >= (3 * dayMillis)) {
                        currentProgress = getUsedMemoryPercent();
                        if (!isCreated) {
                            createNotification();
                        }
                        mRemoteViews.setTextViewText(R.id.reason_text, currentProgress + "%");
                        mRemoteViews.setProgressBar(R.id.progressBar, 100, currentProgress, false);
                        mNotificationManager.notify(1001, notification);
                    }
                }
                // Re-posting at the end keeps the check running every minute whether or not
                // anything was shown; unRegisterReceiver removes the pending post.
                mHandler.postDelayed(mRunnable, 60 * 1000);
            }
        };

    }

    private void createNotification() {

        // Notification channels exist only from Android O; the same channel id is used by
        // NotificationQuickFullScreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification", "normal", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext, "notification");

        mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_boost_old);

        // The package restriction keeps the broadcast inside this app, which lets it reach the
        // receiver registered as not exported on API 33 and later.
        Intent intent = new Intent("notification_boost_action");
        intent.setPackage(mContext.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mRemoteViews.setImageViewResource(R.id.icon_image, R.drawable.ic_notification_boost);
        mRemoteViews.setTextViewText(R.id.reason_text, currentProgress + "%");
        mRemoteViews.setProgressBar(R.id.progressBar, 100, currentProgress, false);

        nb.setSmallIcon(R.drawable.ic_notification_icon);

        nb.setContent(mRemoteViews)
                .setVibrate(null)
                .setSound(null)
                .setLights(0, 0, 0)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setAutoCancel(true);
        notification = nb.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        isCreated = true;
    }

    public void setBoostUsedLastTime(long boostUsedLastTime) {
        // Persisted first, then held in the field; the next tick then waits three days from this
        // time instead of one day from install.
        PreferenceHelper.getInstance(mContext).putLong(PreferenceHelper.getPrefName(mContext), "pref_boost_used_last_time", boostUsedLastTime);
        this.boostUsedLastTime = boostUsedLastTime;
    }

    private int getUsedMemoryPercent() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        totalMemory = memoryInfo.totalMem;
        long availMemory = memoryInfo.availMem;
        // Multiplying by 100 before dividing keeps integer precision: total 4,000,000,000 and
        // available 1,000,000,000 bytes give 3,000,000,000 * 100 / 4,000,000,000 = 75.
        return (int) ((totalMemory - availMemory) * 100 / totalMemory);
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter("notification_boost_action");
        try {
            // The three-argument overload with RECEIVER_NOT_EXPORTED needs API 33; older versions
            // use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                mContext.registerReceiver(notificationClickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(notificationClickReceiver, filter);
            }
        } catch (Exception e) {

        }
    }

    public void setNotificationBoostClickListener(NotificationBoostClickListener clickListener) {
        this.notificationBoostClickListener = clickListener;
    }

    public void showNotification() {
        if (!isCreated) {
            createNotification();
        }
        if (!isStart) {
            mHandler.post(mRunnable);
            isStart = true;
        }
    }

    public void unRegisterReceiver() {
        if (notificationClickReceiver != null) {
            // registerReceiver must have succeeded before this, because Context.unregisterReceiver
            // throws for a receiver it does not hold.
            mContext.unregisterReceiver(notificationClickReceiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public interface NotificationBoostClickListener {
        void notificationBoostClick();
    }

    private class NotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored, and with no listener set a tap does nothing, not even
            // open Launcher.
            if (action != null && action.equals("notification_boost_action")) {
                if (notificationBoostClickListener != null) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // receiver's Context rather than from an Activity.
                    Intent launcherIntent = new Intent(context, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launcherIntent);
                    notificationBoostClickListener.notificationBoostClick();
                }
            }
        }
    }
}
