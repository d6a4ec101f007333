/*
 * Binds a preference dialog's button bar. mapBindings fills four slots from the id table and the
 * root ButtonBarLayout, and the private constructor exposes only the two buttons. The layout has
 * no expressions, so its one dirty flag is simply set by invalidateAll and cleared by
 * executeBindings.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;

public final class PrefDialogBottomLayoutBindingImpl extends PrefDialogBottomLayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spacer, 1);
        // Cancel and ok take slots 2 and 3, the indices the private constructor casts to Button.
        sViewsWithIds.put(R.id.pref_dialog_cancel, 2);
        sViewsWithIds.put(R.id.pref_dialog_ok, 3);
    }

    private long mDirtyFlags = -1L;

    public PrefDialogBottomLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Four slots: the root in 0 and the three ids in 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private PrefDialogBottomLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the ButtonBarLayout root, whose layout tag is cleared once the buttons are
        // captured.
        super(bindingComponent, root, (Button) bindings[2],
            (Button) bindings[3]);
        ((ButtonBarLayout) bindings[0]).setTag(null);
        // Tagging the root with this binding lets code holding only the view find it again.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Any nonzero value reports pending work until executeBindings resets it to zero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
