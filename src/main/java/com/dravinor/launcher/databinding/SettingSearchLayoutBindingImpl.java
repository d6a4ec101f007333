/*
 * Maps the settings search bar, edit box and result list ids to slots, passes the edit box and
 * list to the base class, and tags the root. There are no variables, so a rebind only clears the
 * dirty mask.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.dravinor.launcher.R;

public final class SettingSearchLayoutBindingImpl extends SettingSearchLayoutBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.setting_search_bar, 1);
        sViewsWithIds.put(R.id.setting_search_edit, 2);
        sViewsWithIds.put(R.id.setting_search_list, 3);
    }

    public SettingSearchLayoutBindingImpl(@Nullable DataBindingComponent dataBindingComponent, @NonNull View root) {
        this(dataBindingComponent, root,
            ViewDataBinding.mapBindings(dataBindingComponent, root, 4, null, sViewsWithIds));
    }

    // Takes the views mapped once by the public constructor.
    private SettingSearchLayoutBindingImpl(DataBindingComponent dataBindingComponent, View root, Object[] bindings) {
        super(dataBindingComponent, root,
            (EditText) bindings[2],
            (RecyclerView) bindings[3]);
        // The slot 1 cast makes construction throw if the view at setting_search_bar is not a
        // RelativeLayout.
        RelativeLayout searchContainer = (RelativeLayout) bindings[1];
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        // Slot 0 is the root, which must be a ConstraintLayout.
        rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // This marks the binding pending so the first pass runs.
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so only the mask is cleared.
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
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
