/*
 * Passes system clock-set and time-zone-change broadcasts on to listeners held by weak reference.
 * On its first call, register creates a main-thread Handler and one BroadcastReceiver on the
 * application context. Later calls only add listeners. The listener list is the shared state, and
 * every read or write of it synchronizes on the list. On each broadcast the receiver posts one
 * task per live listener to the main thread through that Handler.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import app.icon.ShapeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class TimeChangeNotifier {
    public interface TimeChangeListener {
        void onTimeChange();
        void onTimeTick();
        void onTimeSet();
    }

    /**
     * Weak references keep registration from holding listeners alive. Cleared entries are pruned
     * on the next register.
     */
    private static final ArrayList<WeakReference<TimeChangeListener>> listeners = new ArrayList<>();
    private static boolean registered = false;
    private static TimeChangeReceiver receiver;
    private static Handler handler;
    
    public static void register(Context context, TimeChangeListener listener) {
        if (context == null) {return;}
        if (receiver == null) {
            handler = new Handler(Looper.getMainLooper());
            if (receiver == null) {
                // Registering through the application context keeps the receiver independent of
                // the calling component's lifecycle.
                Context app = context.getApplicationContext();
                receiver = new TimeChangeReceiver();
                IntentFilter filter = new IntentFilter();
                // Only these two actions reach the receiver.
                filter.addAction("android.intent.action.TIME_SET");
                filter.addAction("android.intent.action.TIMEZONE_CHANGED");
                try {
                    app.registerReceiver(receiver,filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String str = Objects.toString(listener);

        synchronized (listeners) {
            // Drop cleared references and any earlier entry for the same listener
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<TimeChangeListener> wr = listeners.get(i);
                if (wr.get() == null || wr.get() == listener) {
                    listeners.remove(wr);
                }
            }
            listeners.add(new WeakReference<>(listener));
        }
        if (!registered) {
            registered = true;
        }
    }

    public static void unregister(TimeChangeListener listener) {
        String str = Objects.toString(listener);

        synchronized (listeners) {
            Iterator<WeakReference<TimeChangeListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<TimeChangeListener> wr = iterator.next();
                // The loop stops right after removing through the list rather than the iterator,
                // so the iterator is never advanced after the change. Register keeps at most one
                // entry per listener.
                if (wr.get() == listener) {
                    listeners.remove(wr);
                    break;
                }
            }
        }
        if (ShapeUtils.isNullOrEmpty(listeners)) {
            registered = false;
        }
    }

    static final class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            synchronized (listeners) {
                Iterator<WeakReference<TimeChangeListener>> iterator = listeners.iterator();
                for (; iterator.hasNext(); ) {
                    WeakReference<TimeChangeListener> value = iterator.next();
                    final TimeChangeListener listener = value.get();
                    // Cleared references are only skipped here; removal happens in register.
                    if (listener == null) { continue; }
                    String str = listener.toString();
                    str = intent.getAction();
                    // Notify the listener on the main thread
                    handler.post(new androidx.core.widget.a_2(listener, 4));
                }
            }
        }
    }
}
