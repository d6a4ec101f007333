/*
 * Supplies a ServiceConnection whose connect and disconnect callbacks do nothing, for a bind whose
 * only purpose is the binding itself.
 */
package com.example.feedback_client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmptyServiceConnection implements ServiceConnection {
    public final void onServiceConnected(ComponentName name, IBinder service) {
    }

    public final void onServiceDisconnected(ComponentName name) {
    }
}
