/*
 * Builds the drawer search binding by walking the inflated tree once. Eight ids map to slots 1 to
 * 8, the root takes slot 0, and the private constructor casts each slot to its own view type. It
 * holds no data, so it only tracks whether a binding pass is owed: invalidateAll sets the flag and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;
import com.dravinor.launcher.views.AlphaOptimizedEditText;
import com.dravinor.launcher.views.AlphaOptimizedImageView;
import com.dravinor.launcher.views.WipeRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;

public final class DrawerSearchLayoutBindingImpl extends DrawerSearchLayoutBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.searchbar_background, 1);
        sViewsWithIds.put(R.id.searchbar_layout, 2);
        sViewsWithIds.put(R.id.searchbar_icon, 3);
        sViewsWithIds.put(R.id.searchbar, 4);
        sViewsWithIds.put(R.id.searchbar_icon_clear, 5);
        sViewsWithIds.put(R.id.searchbar_icon_market, 6);
        sViewsWithIds.put(R.id.content_scrollview_parent, 7);
        sViewsWithIds.put(R.id.content_layout, 8);
    }

    private long mDirtyFlags = -1L;

    public DrawerSearchLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // The count of nine covers slot 0 plus the eight ids in the table; it must exceed the
        // highest slot used.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private DrawerSearchLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in field order, so the slots are read out of order, 8 then 7 then 0. A
        // wrong index casts the wrong view and throws ClassCastException during construction.
        super(bindingComponent, root, (LinearLayout) bindings[8],
            (WipeRevealFrameLayout) bindings[7], (LinearLayout) bindings[0],
            (AlphaOptimizedEditText) bindings[4], (CircularRevealFrameLayout) bindings[1],
            (AlphaOptimizedImageView) bindings[3], (AlphaOptimizedImageView) bindings[5],
            (AlphaOptimizedImageView) bindings[6], (LinearLayout) bindings[2]
            );
        // linearlayout came from slot 0 and is the root, so this clears the layout marker that
        // mapBindings used to find it.
        this.linearlayout.setTag(null);
        // Stores the binding on the root so it can be fetched back from the view.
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
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work from the first invalidation until executeBindings runs.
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
