package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.views.AlphaOptimizedEditText;
import com.dravinor.launcher.views.AlphaOptimizedImageView;
import com.dravinor.launcher.views.WipeRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;

/**
 * Drawer search binding with no expressions; nine slots, with the root LinearLayout at slot 0.
 */
public final class DrawerSearchLayoutBindingImpl extends DrawerSearchLayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363031, 1);
        sViewsWithIds.put(2131363035, 2);
        sViewsWithIds.put(2131363032, 3);
        sViewsWithIds.put(2131363030, 4);
        sViewsWithIds.put(2131363033, 5);
        sViewsWithIds.put(2131363034, 6);
        sViewsWithIds.put(2131362104, 7);
        sViewsWithIds.put(2131362103, 8);
    }

    private long mDirtyFlags = -1L;

    public DrawerSearchLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The count 9 must cover the root plus the eight mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private DrawerSearchLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three LinearLayouts and three image views are told apart only by slot number; keep these
        // indices aligned with sViewsWithIds.
        super(bindingComponent, root, (LinearLayout) bindings[8],
            (WipeRevealFrameLayout) bindings[7], (LinearLayout) bindings[0],
            (AlphaOptimizedEditText) bindings[4], (CircularRevealFrameLayout) bindings[1],
            (AlphaOptimizedImageView) bindings[3], (AlphaOptimizedImageView) bindings[5],
            (AlphaOptimizedImageView) bindings[6], (LinearLayout) bindings[2]
            );
        // Clearing the root tag makes sure that tag is not read again as a binding marker.
        this.linearlayout.setTag(null);
        root.setTag(2131362151, this);
        // Queues the first rebind after the fields are filled.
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
                mDirtyFlags = 0x2L;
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
