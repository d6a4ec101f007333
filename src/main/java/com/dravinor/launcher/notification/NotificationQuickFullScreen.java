/*
 * Builds and posts one of two ongoing notifications, chosen in the constructor by type: 2 gives
 * the full-screen prompt (id 1003), and any other value gives the quick-launch prompt (id 1002).
 * Each carries a content intent that broadcasts its own action, and cancelNotification removes it
 * by the same id.
 */
package com.dravinor.launcher.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dravinor.launcher.R;

public class NotificationQuickFullScreen {

    private Context mContext;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private String mTitle;
    private String mContent;
    private String mAction;
    private int mId;

    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O; the boost notification uses the
            // same channel id.
            NotificationChannel channel = new NotificationChannel("notification", "normal", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(mAction);
        // Both kinds use request code 0, but their actions differ, so each gets its own
        // PendingIntent instead of overwriting the other's extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext, "notification");
        nb.setSmallIcon(R.drawable.ic_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setContentTitle(mTitle)
                .setContentText(mContent)
                .setContentIntent(contentIntent)
                .setAutoCancel(false);
        // DecoratedCustomViewStyle is applied only above API 24.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            nb.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        mNotification = nb.build();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, so it stays until
        // cancelNotification is called.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Posting again with the same id replaces the earlier notification of this type.
        mNotificationManager.notify(mId, mNotification);
    }

    /*
        mType = 1 表示 设置页面通知快捷设置通知
        mType = 2 表示 设置页面通知全面屏通知
     */
    public NotificationQuickFullScreen(Context context, int mType) {
        mContext = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //Action String
        if (mType == 2) {
            mAction = "notification_fullscreen_action";
            mId = 1003;
            mTitle = mContext.getResources().getString(R.string.notification_fullscreen_tip);
            mContent = mContext.getResources().getString(R.string.notification_fullscreen_content);
        } else {
            mAction = "notification_quick_action";
            mId = 1002;
            mTitle = mContext.getResources().getString(R.string.notification_quick_launch_tip);
            mContent = mContext.getResources().getString(R.string.notification_quickfunction_content);
        }
    }

    /**
     * Cancels by the id fixed in the constructor, so it removes only this instance's type.
     */
    public void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(mId);
        }
    }
}
