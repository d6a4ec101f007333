/*
 * Exposes a layout whose root view is itself a RecyclerView through the inherited recyclerView
 * field. The binding declares no variables and watches no observables, so invalidateAll sets a
 * single dirty bit and each rebind pass only clears it again.
 */
package com.dravinor.launcher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.dravinor.launcher.R;

public final class PrefDialogSubContainerBindingImpl extends PrefDialogSubContainerBinding {
    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true before the first
     * executeBindings. invalidateAll then narrows the mask to 1.
     */
    private long mDirtyFlags = -1L;
    
    public PrefDialogSubContainerBindingImpl(@Nullable DataBindingComponent dataBindingComponent,
        @NonNull View root) {
        super(dataBindingComponent, root,
            (RecyclerView) ViewDataBinding.mapBindings(dataBindingComponent, root, 1, null, null)[0]);
        recyclerView.setTag(null);
        // The R.id.dataBinding tag lets the library look this binding up again from the root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // There are no expressions to evaluate, so a pass only resets the mask, and
            // hasPendingBindings returns false afterwards.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            {
                return mDirtyFlags != 0L;
            }
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
