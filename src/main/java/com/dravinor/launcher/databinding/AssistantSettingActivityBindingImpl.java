/*
 * Wires the assistant settings binding to an inflated tree by id. The table below gives four ids
 * slots 1 to 4, the root takes slot 0, and the private constructor casts the slots it needs into
 * fields. The dirty flag is the only state: invalidateAll sets it and schedules a pass, and
 * executeBindings clears it, since the layout binds no data.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dravinor.launcher.R;

public final class AssistantSettingActivityBindingImpl extends AssistantSettingActivityBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.store_id_05ec, 1);
        sViewsWithIds.put(R.id.medel_store, 2);
        // The view with this id lands in slot 3, which the constructor exposes as
        // fragmentContainer, so it must be a FrameLayout or the cast fails.
        sViewsWithIds.put(R.id.fragment, 3);
        sViewsWithIds.put(R.id.toolbar_divider, 4);
    }

    private long mDirtyFlags = -1L;

    public AssistantSettingActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private AssistantSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slot 3, then 2, then 4.
        // The root RelativeLayout in slot 0 has its layout tag cleared right after.
        super(bindingComponent, root, (FrameLayout) bindings[3],
            (ImageView) bindings[2], (View) bindings[4]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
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
                // Any nonzero value here makes hasPendingBindings return true until the next pass.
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
