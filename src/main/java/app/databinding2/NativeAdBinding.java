/*
 * Abstract data-binding base whose root is bound to a NativeAdView; it declares no observable
 * local fields and exposes the ad view to subclasses and callers.
 */
package app.databinding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class NativeAdBinding extends ViewDataBinding
{
    @NonNull
    public final NativeAdView nativeAdView;

    protected NativeAdBinding(final Object o, final View view, final NativeAdView nativeAdView) {
        super(o, view, 0);
        this.nativeAdView = nativeAdView;
    }
}
