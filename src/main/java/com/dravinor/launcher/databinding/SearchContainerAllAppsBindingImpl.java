/*
 * Maps ten ids in the all-apps search header to slots, then passes four of the views to the base
 * class: the root layout, the setting_search_bar frame, search_divider and divider. The binding
 * has no variables, so a rebind only clears the dirty mask that invalidateAll sets.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.ExtendedEditText;
import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.search.AppsSearchContainerLayout;

public final class SearchContainerAllAppsBindingImpl extends SearchContainerAllAppsBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.setting_search_bar, 1);
        sViewsWithIds.put(R.id.search_box_edit, 2);
        sViewsWithIds.put(R.id.search_box_count, 3);
        sViewsWithIds.put(R.id.img_search_voice, 4);
        sViewsWithIds.put(R.id.img_search_menu, 5);
        sViewsWithIds.put(R.id.search_bar_layout, 6);
        sViewsWithIds.put(R.id.search_bar_icon, 7);
        sViewsWithIds.put(R.id.search_bar_hint, 8);
        sViewsWithIds.put(R.id.search_divider, 9);
        sViewsWithIds.put(R.id.divider, 10);
    }

    public SearchContainerAllAppsBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root,
            ViewDataBinding.mapBindings(dataBindingComponent, root, 11, null, sViewsWithIds));
    }

    // Takes the views mapped once by the public constructor.
    private SearchContainerAllAppsBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root,
            (View) bindings[10],
            (FrameLayout) bindings[1],
            (AppsSearchContainerLayout) bindings[0],
            (FrameLayout) bindings[9]);
        // These casts cover slots 2 to 8. If the layout puts a view of another type at any of
        // those ids, construction throws ClassCastException.
        ImageView owner = (ImageView) bindings[5];
        ImageView speedScrollFastscrollThumb = (ImageView) bindings[4];
        TextView searchDivider = (TextView) bindings[3];
        ExtendedEditText searchEdit = (ExtendedEditText) bindings[2];
        TextView extendedEditText = (TextView) bindings[8];
        ImageView linearLayout = (ImageView) bindings[7];
        LinearLayout layer = (LinearLayout) bindings[6];
        // The root is reached through the field, because slot 0 is the root.
        this.searchContainerAllApps.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // This marks the binding pending and requests the first pass.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // No expressions exist, so the pass only resets the mask.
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
        // No variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
