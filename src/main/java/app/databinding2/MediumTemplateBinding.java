/*
 * Binds a native-ad template layout that has no variables or expressions: it only finds views and
 * keeps a dirty flag. The public constructor has ViewDataBinding.mapBindings fill a 15-slot array
 * from the root views, using the id table for slots 1 to 14. The private constructor then casts
 * slot 0 to the NativeAdView, tags the root views with this binding and marks it dirty. Executing
 * bindings only clears the flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.dravinor.launcher.R;

public final class MediumTemplateBinding extends NativeAdBinding
{
    @Nullable
    private static final SparseIntArray viewIdToIndex;
    /**
     * Starts at -1, with all bits set, so the binding counts as pending before invalidateAll runs;
     * 0 means nothing is pending.
     */
    private              long           dirtyFlags = -1L;


    static {
    	// Slot numbers start at 1 because slot 0 holds the ad view; the 14 entries plus that slot
    	// give the count of 15.
    	viewIdToIndex = new SparseIntArray();
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_background, 1);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_primary, 2);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.middle, 3);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.icon, 4);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.content, 5);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_headline, 6);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_rating_bar, 7);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_secondary, 8);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_ad_notification_view, 9);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_row_two, 10);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_tertiary, 11);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_body, 12);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_cta, 13);
    	MediumTemplateBinding.viewIdToIndex.put(R.id.gnt_media_view, 14);
    }

    public MediumTemplateBinding(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View[] views) {
        this(dataBindingComponent, views, mapBindings(dataBindingComponent, views, 15, null, MediumTemplateBinding.viewIdToIndex));
    }

    private MediumTemplateBinding(final DataBindingComponent dataBindingComponent, final View[] views, final Object[] mapBindings) {
        super(dataBindingComponent, views[0], (NativeAdView)mapBindings[0]);
        this.nativeAdView.setTag(null);
        for (int i = views.length, j = 0; j < i; ++j) {
            // The R.id.dataBinding tag lets ViewDataBinding find this binding from any of its root
            // views.
            views[j].setTag(R.id.dataBinding, this);
        }
        this.invalidateAll();
    }

    @Override
    protected final void executeBindings() {

	    synchronized (this) {
		    this.dirtyFlags = 0L;
	    }
    }

    @Override
    public final boolean hasPendingBindings() {

	    synchronized (this) {
	    	if (dirtyFlags != 0L) {
			    return true;
		    }
	    }
	    return false;
    }

    @Override
    public final void invalidateAll() {

	    synchronized (this) {
		    // Bit value 1 is the only dirty bit used; requestRebind runs outside the lock.
		    this.dirtyFlags = 1L;
	    }
	    this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
