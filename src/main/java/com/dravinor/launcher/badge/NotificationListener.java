/*
 * Bridges the system's notification callbacks to the badges through two statics: the listener
 * instance the system has connected, and a weak reference to the provider. Whichever of the two
 * arrives second triggers a replay of the active notifications. The badges therefore start
 * complete whether the launcher or the service comes up first. After that, each post and removal
 * is passed on as package, key and, for posts, the notification's number.
 */
package com.dravinor.launcher.badge;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.dravinor.launcher.popup.PopupDataProvider;

import java.lang.ref.WeakReference;

/**
 * The notification listener the badge settings ask access for (enabled_notification_listeners):
 * hands each posted and removed notification to the launcher's badges (PopupDataProvider).
 */
public class NotificationListener extends NotificationListenerService {
    private static NotificationListener sConnected;
    /**
     * Weak, so the listener does not keep the provider alive; once it is collected, callbacks are
     * dropped.
     */
    private static WeakReference<PopupDataProvider> sProvider = new WeakReference<>(null);

    /** The launcher's badges; they take the notifications already showing when the listener is connected. */
    public static void setNotificationsChangedListener(PopupDataProvider provider) {
        sProvider = new WeakReference<>(provider);
        if (sConnected != null) {
            // Calling this does not reconnect; it only replays the notifications active now to the
            // new provider.
            sConnected.onListenerConnected();
        }
    }

    @Override
    public void onListenerConnected() {
        sConnected = this;
        StatusBarNotification[] active = getActiveNotifications();
        // A null result from getActiveNotifications replays nothing.
        if (active != null) {
            for (StatusBarNotification sbn : active) {
                onNotificationPosted(sbn);
            }
        }
    }

    @Override
    public void onListenerDisconnected() {
        sConnected = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        PopupDataProvider provider = sProvider.get();
        if (provider != null) {
            provider.onNotificationPosted(sbn.getPackageName(), sbn.getKey(), sbn.getNotification().number);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        PopupDataProvider provider = sProvider.get();
        if (provider != null) {
            provider.onNotificationRemoved(sbn.getPackageName(), sbn.getKey());
        }
    }
}
