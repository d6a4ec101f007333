/*
 * Client side of a Binder interface for a device-id service. asInterface returns the in-process
 * implementation when the binder has one. Otherwise it wraps the binder in Proxy. Proxy sends each
 * call as a Parcel headed by the interface token, using transaction code 1 for the id and 3 for
 * support.
 */
package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface
{
    String getDeviceId() throws RemoteException;

    boolean isSupported() throws RemoteException;

    public static abstract class Stub extends Binder
        implements DeviceIdInterface
    {
        private static final class Proxy
            implements DeviceIdInterface
        {

            @Override
            public final IBinder asBinder()
            {
                return remote;
            }

            @Override
            public final String getDeviceId()
                throws RemoteException
            {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // The token must match the descriptor the service checks. It is the same
                    // string asInterface queries.
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // Flag 0 makes the call synchronous, so reply is filled when transact returns.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into reply, before the result
                    // is read.
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isSupported()
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int; any non-zero value counts as true.
                    return reply.readInt() != 0;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            private IBinder remote;

            Proxy(IBinder binder)
            {
                remote = binder;
            }
        }


        /**
         * A null binder gives null. queryLocalInterface returns an object only when the service
         * lives in this process; otherwise calls go through Proxy.
         */
        public static DeviceIdInterface asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface local = binder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            if(local != null && (local instanceof DeviceIdInterface))
                return (DeviceIdInterface)local;
            else
                return new Proxy(binder);
        }
    }
}
