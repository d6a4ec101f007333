/*
 * Finds a row's title and switch by id, hands them to the base class, and tags the root with this
 * binding. It has no variables or observables, so each rebind just clears the one-bit dirty mask
 * that invalidateAll sets.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;
import com.material.widget.Switch;

public final class PrefDialogSubSwitchBindingImpl extends PrefDialogSubSwitchBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.checkbox, 2);
    }

    public PrefDialogSubSwitchBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root,
            ViewDataBinding.mapBindings(dataBindingComponent, root, 3, null, sViewsWithIds));
    }

    // Takes the views mapped once by the public constructor.
    private PrefDialogSubSwitchBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root,
            (Switch) bindings[2],
            (TextView) bindings[1]);
        // Slot 0 is the layout root. A root of any type other than LinearLayout makes construction
        // throw ClassCastException here.
        LinearLayout owner = (LinearLayout) bindings[0];
        owner.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // This first invalidation marks the binding pending and requests a pass, so the dirty mask
        // is cleared on the first frame.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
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
        // There are no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
