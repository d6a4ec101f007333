/*
 * Fetches an identifier string from a bound remote service through a raw Binder transaction.
 * ConnectionListener writes the service binder into the shared service field when the binding
 * connects, clears it on disconnect and notifies lock so a thread waiting on it can continue.
 * getOpenId fills packageName and signatureHash from the given Context the first time they are
 * empty. It then writes them into a parcel with a fixed interface token and the "OUID" string,
 * sends transaction code 1, and returns the reply string or an empty string. Holder keeps one
 * shared instance.
 */
package app.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import app.ipc.RemoteService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class OpenIdClient {
    /**
     * Set by ConnectionListener. getOpenId needs this to be non-null and a
     * RemoteService.Stub.Proxy, because it casts it and reads the proxy's remote binder directly.
     */
    public RemoteService service;
    public String packageName;
    /**
     * Lower-case hex SHA1 of the first signing certificate of packageName, cached after the first
     * successful getOpenId. It stays null when the package lookup or the hashing fails, so the
     * next call tries again.
     */
    public String signatureHash;

    /**
     * Monitor that onServiceConnected notifies once the service field has been assigned.
     */
    public final Object lock;
    public ConnectionListener connection;

    /**
     * Each cached field is computed only while it is empty, so a value set before the first call
     * is kept. The parcels are recycled in finally even when transact or readException throws. A
     * RemoteException reaches the caller, while a null or empty reply string becomes "".
     */
    public final String getOpenId(Context context) throws RemoteException{
        if(TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if(TextUtils.isEmpty(signatureHash)) {
            String pkg = packageName;
            String str = null;
            PackageInfo packageInfo;
            Signature[] signatureArray = null;
            try {
                // GET_SIGNATURES fills the signatures array. If the package is not found, the
                // array stays null and no hash is produced.
                packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
                signatureArray = packageInfo.signatures;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(signatureArray != null && signatureArray.length > 0) {
                // Only the first certificate is hashed, even when the package has several.
                byte[] signByte = signatureArray[0].toByteArray();

                MessageDigest messageDigest= null;
                try {
                    messageDigest = MessageDigest.getInstance("SHA1");
                    if (messageDigest != null) {
                        byte[] digest = messageDigest.digest(signByte);
                        // lower-case hex, two digits per byte
                        StringBuilder sb = new StringBuilder();
                        for (byte b : digest) {
                            // OR-ing 0x100 forces three hex digits, so substring(1, 3) keeps a
                            // leading zero. Byte 0x0a becomes "10a" and then "0a". Byte -1 masks
                            // to 0xff, becomes "1ff" and then "ff".
                            sb.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                        }
                        str = sb.toString();
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

            }
                // Assigned even when str is null, so a failed lookup leaves the field empty and
                // the next call retries it.
                signatureHash = str;

        }
        RemoteService.Stub.Proxy proxy = (RemoteService.Stub.Proxy) this.service;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            // The request is written in a fixed order: interface token, package name, signature
            // hash, then the "OUID" string.
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(this.packageName);
            data.writeString(signatureHash);
            data.writeString("OUID");
            proxy.remote.transact(1, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply before the result string
            // is read.
            reply.readException();
            result = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }


        return !TextUtils.isEmpty(result)? result:"";
    }

    public OpenIdClient() {
        service = null;
        packageName = null;
        signatureHash = null;
        lock = new Object();
        connection = new ConnectionListener();
    }

    /**
     * Holder idiom: INSTANCE is created when Holder is first accessed, and class initialisation
     * guarantees it is created exactly once.
     */
    public static final class Holder {
        public static final OpenIdClient INSTANCE = new OpenIdClient();
    }
    final class ConnectionListener implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName n, IBinder b) {
            RemoteService aidlByOPPO;
            if (b == null) {
                aidlByOPPO = null;
            }else {

                // A binder from the same process yields its local RemoteService directly.
                // Otherwise a Proxy wraps the binder for cross-process calls.
                IInterface iInterface = b.queryLocalInterface("com.heytap.openid.IOpenID");
                if (iInterface != null && iInterface instanceof RemoteService) {
                    aidlByOPPO = (RemoteService) iInterface;
                }else {
                    aidlByOPPO = new RemoteService.Stub.Proxy(b);
                }
            }
            service = aidlByOPPO;
            // wake up a caller waiting for the connection
            synchronized(lock) {
                lock.notify();

            }

        }

         @Override
         public final void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect, service stays null until onServiceConnected runs again, so
            // getOpenId cannot be used in between.
            service = null;
        }
    }



}
