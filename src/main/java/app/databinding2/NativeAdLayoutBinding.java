/*
 * Binds a layout that holds an ImageView and a CardView including the native-ad template, so one
 * binding drives both. The static table tells mapBindings that slot 1 includes that template and
 * that its binding belongs in slot 2. Invalidation, pending checks and execution each handle this
 * binding's own flag, then pass through to the included binding.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dravinor.launcher.R;

public final class NativeAdLayoutBinding extends ImageAndAdBinding
{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private           long                               dirtyFlags = -1L;


    static {
    	// Sized to the three slots passed to mapBindings; the include entry sits at index 1, the
    	// slot of the CardView that holds the include.
    	includedLayouts = new ViewDataBinding.IncludedLayouts(3);
    	
    	final String[] includeNames = {"gnt_medium_template_view"};
    	final int[]    includeIndexes = {2};
    	final int[]    includeLayoutIds = {R.layout.gnt_medium_template_view};
    	NativeAdLayoutBinding.includedLayouts.layouts[1] = includeNames;
    	NativeAdLayoutBinding.includedLayouts.indexes[1] = includeIndexes;
    	NativeAdLayoutBinding.includedLayouts.layoutIds[1] = includeLayoutIds;
    }

    public NativeAdLayoutBinding(@Nullable final DataBindingComponent dataBindingComponent, @NonNull final View[] views) {
    	this(dataBindingComponent, views, mapBindings(dataBindingComponent, views, 3, NativeAdLayoutBinding.includedLayouts, null));
    }

    private NativeAdLayoutBinding(final DataBindingComponent dataBindingComponent, final View[] views, final Object[] mapBindings) {
    	// Slot 0 is the image, slot 1 the CardView, and slot 2 the binding that mapBindings built
    	// for the included layout.
    	super(dataBindingComponent, views[0], (ImageView)mapBindings[0], (NativeAdBinding)mapBindings[2]);
    	this.image.setTag(null);
    	((CardView)mapBindings[1]).setTag(null);
    	// Makes this binding the container of the included one, so the child's rebind requests go
    	// through this binding.
    	this.setContainedBinding(this.includedAd);
    	for (int i = views.length, j = 0; j < i; ++j) {
    		views[j].setTag(R.id.dataBinding, this);
    	}
    	this.invalidateAll();
    }

    @Override
    protected final void executeBindings() {

	    synchronized (this) {
		    this.dirtyFlags = 0L;
	    }
	    executeBindingsOn(this.includedAd);
    }

    @Override
    public final boolean hasPendingBindings() {

	    synchronized (this) {
	    	if (dirtyFlags != 0L) {
			    return true;
		    }
	    }
	    // Work still pending in the included template also counts as pending here.
	    if (includedAd.hasPendingBindings()) {
	    	return true;
	    }
	    return false;
    }

    @Override
    public final void invalidateAll() {

	    synchronized (this) {
		    // Bit value 2 marks this binding dirty; the included binding is invalidated before the
		    // rebind is requested, so both refresh together.
		    this.dirtyFlags = 2L;
	    }
	    this.includedAd.invalidateAll();
	    this.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
