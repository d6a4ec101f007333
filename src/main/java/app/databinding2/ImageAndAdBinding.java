/*
 * Abstract data-binding base for a layout with an ImageView and an included native-ad binding; it
 * passes 1 as ViewDataBinding's local field count, and subclasses supply both views.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageAndAdBinding extends ViewDataBinding
{
    @NonNull
    public final ImageView image;
    @NonNull
    public final NativeAdBinding includedAd;

    protected ImageAndAdBinding(final Object o, final View view, final ImageView image, final NativeAdBinding includedAd) {
        super(o, view, 1);
        this.image = image;
        this.includedAd = includedAd;
    }
}
