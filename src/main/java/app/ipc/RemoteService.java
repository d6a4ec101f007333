/*
 * Declares a Binder-based remote interface. Its Stub holds a Proxy that wraps a remote IBinder and
 * returns it from asBinder.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteService extends IInterface
{
   public static abstract class Stub extends Binder implements RemoteService 
   {
      public static final int NO_CODE = 0;
      public static final class Proxy implements RemoteService 
      {
         public IBinder remote;
         public Proxy(IBinder remote)
         {
            this.remote = remote;
         }

         @Override
         public final IBinder asBinder()
         {
            return remote;
         }
      }

   }

}
