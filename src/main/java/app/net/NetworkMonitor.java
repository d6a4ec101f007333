/*
 * Base for network monitors: subclasses implement registration and connectivity checks and notify
 * the shared raw listener list.
 */
package app.net;

import android.content.Context;

import java.util.ArrayList;

public abstract class NetworkMonitor {

    protected final ArrayList listeners = new ArrayList();

    abstract void register(Context context);
    abstract void unregister(Context context);

    abstract boolean isConnected() ;
}
