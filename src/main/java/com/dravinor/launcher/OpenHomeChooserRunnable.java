/*
 * Runnable that sends the PendingIntent it was given. If that intent has been cancelled, the send
 * fails, the stack trace is printed and nothing else happens.
 */
package com.dravinor.launcher;

import android.app.PendingIntent;

/**
 * Opens the default-home chooser with the guide over it, a moment after the home key.
 */
final class OpenHomeChooserRunnable implements Runnable {
    final PendingIntent pendingIntent;

    OpenHomeChooserRunnable(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void run() {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
