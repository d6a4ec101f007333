/*
 * Looks up the Google Play advertising ID by binding directly to the Play services identifier
 * service and speaking its binder protocol by hand. getAdId is the non-blocking entry point: it
 * returns the cached ID, or starts a background thread that runs fetchAdInfo and stores the result
 * through setCachedId. fetchAdInfo binds with an AdServiceConnection, blocks until the binder
 * arrives, wraps it in AdIdService for the two transactions, and unbinds afterwards. The only
 * shared state is the static cachedId, written by that thread and read by later getAdId calls.
 */
package app.ads2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdIdHelper {
    /**
     * Empty means nothing has been fetched yet; getAdId returns any non-empty value without
     * fetching again.
     */
    private static String cachedId = "";

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }
    }

    private static final class AdServiceConnection implements ServiceConnection {
        boolean connected = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        AdServiceConnection() {
        }

        /**
         * Blocks with no timeout until onServiceConnected puts the binder into the one-slot queue;
         * a second call on the same instance throws IllegalStateException instead of waiting on an
         * empty queue.
         */
        public final IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return binderQueue.take();
        }

        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                binderQueue.put(binder);
            } catch (InterruptedException interruptedException) {
                // no-op
            }
        }

        public final void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Client-side proxy that marshals calls with Parcel and transact; both calls send the same
     * interface token ahead of their arguments.
     */
    private static final class AdIdService implements IInterface {
        private IBinder remote;

        public AdIdService(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public final IBinder asBinder() {
            return this.remote;
        }

        /**
         * readException rethrows any error the service wrote into the reply before the string is
         * read, and both parcels are recycled in finally even on failure.
         */
        public final String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
                return id;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        /**
         * Sends an int argument of 1 with transaction 2 and maps the int reply to a boolean, where
         * any non-zero value is true.
         */
        public final boolean isLimitAdTrackingEnabled() throws RemoteException {
            boolean limited;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                boolean z = true;
                data.writeInt(1);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                if (reply.readInt() == 0) {
                    z = false;
                }
                limited = z;
                return limited;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    static void setCachedId(String id) {
        cachedId = id;
    }

    /**
     * Never blocks: with an empty cache it starts a fetch and returns the literal text "null", and
     * only calls made after that thread stores a non-empty ID get the real value. Each call made
     * before then starts another thread.
     */
    public static String getAdId(final Context context) {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        try {
            // Throws when the Play Store package is absent, which lands in the catch below and
            // returns an empty string with no thread started.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // A null or empty ID leaves the cache empty, so the next getAdId tries
                        // again.
                        setCachedId(fetchAdInfo(context).id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return "null";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Must run off the main thread because takeBinder waits for onServiceConnected, which Android
     * delivers on the main thread, so waiting there would never return.
     */
    public static AdInfo fetchAdInfo(Context context) throws Exception {
        String str = "Cannot be called from the main thread";
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
                AdServiceConnection serviceConnection = new AdServiceConnection();
                Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
                intent.setPackage("com.google.android.gms");
                try {
                    // A false result means no connection will come, so it is reported as
                    // IOException instead of waiting in takeBinder.
                    if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                        try {
                            IBinder binder = serviceConnection.takeBinder();
                            AdIdService adService = new AdIdService(binder);
                            String id = adService.getId();
                            adService.isLimitAdTrackingEnabled();
                            return new AdInfo(id);
                        } catch (Exception e) {
                            throw e;
                        } finally {
                            // Releases the binding on success and on every exception raised after
                            // the bind succeeded.
                            context.unbindService(serviceConnection);
                        }
                    } else {
                        throw new IOException("Google Play connection failed");
                    }
                } catch (Exception e2) {
                    throw e2;
                }
            } catch (Exception e3) {
                throw e3;
            }
        } else {
            throw new IllegalStateException(str);
        }
    }
}
