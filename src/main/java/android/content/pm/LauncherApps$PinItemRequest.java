/*
 * Declares a parcelable request whose methods all have native bodies; its static initializer
 * throws NoClassDefFoundError, so the first use that triggers class initialization fails before
 * any method can run.
 */
package android.content.pm;

import android.annotation.Nullable;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class LauncherApps$PinItemRequest implements Parcelable {
    // Stub class: loading it always fails.
    static {
        // The if (true) wrapper lets the throw compile, because a static initializer must be able
        // to complete normally.
        if (true) {
            throw new NoClassDefFoundError();
        }
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel out, int flags);

    public native boolean accept(@Nullable Bundle extras) ;

    public native boolean accept() ;

    public native boolean isValid() ;

    public native int getRequestType() ;

    @Nullable
    public native ShortcutInfo getShortcutInfo() ;

    @Nullable
    public native AppWidgetProviderInfo getAppWidgetProviderInfo(Context context) ;

    @Nullable
    public native Bundle getExtras() ;
}
