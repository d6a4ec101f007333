/*
 * Builds the app-selection search binding from an inflated view tree. The static tables tell the
 * base class's tree walk which slot each view with an id goes into, and which slot holds the
 * included search layout. The private constructor then casts those slots into the fields. One
 * dirty-flag word is kept, and any nonzero value means a pass is owed; the included binding is
 * invalidated, rebound and checked for pending work alongside this one.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.AllAppsRecyclerView;

public final class AppSelectSearchLayoutBindingImpl extends AppSelectSearchLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots, 0 to 6, matching the count later passed to mapBindings; slot 0 is the root
        // container.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The include sits under slot 0, the root, and its binding is stored in slot 2, which the
        // constructor reads as the search container binding.
        sIncludes.setIncludes(0, new String[]{"search_container_all_apps"},
                new int[]{2}, new int[]{R.layout.search_container_all_apps});
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must agree with the indices the private constructor casts. Changing
        // one without the other hands the wrong view to a field or fails the cast.
        sViewsWithIds.put(R.id.all_apps_fast_scroller, 1);
        sViewsWithIds.put(R.id.apps_list_view, 3);
        sViewsWithIds.put(R.id.bottom_layout, 4);
        sViewsWithIds.put(R.id.cancel_tv, 5);
        sViewsWithIds.put(R.id.ok_tv, 6);
    }

    /**
     * Starts with every bit set, until the invalidateAll call in the constructor narrows it.
     */
    private long mDirtyFlags = -1L;

    public AppSelectSearchLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // mapBindings walks the root's tree once and returns the filled array that the private
        // constructor unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AppSelectSearchLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (View) bindings[1],
            (AllAppsRecyclerView) bindings[3], (ConstraintLayout) bindings[4],
            (TextView) bindings[5], (TextView) bindings[6],
            (SearchContainerAllAppsBinding) bindings[2], (ConstraintLayout) bindings[0]
            );
        // Registers the included binding as a child, so it is handled together with this binding.
        setContainedBinding(this.searchContainerAllApps);
        // Clears the layout tag that let mapBindings find the root container.
        this.searchLayoutContainer.setTag(null);
        // Lets the binding be retrieved later from the root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
        // This layout has no expressions of its own, so a pass only clears the flag and then runs
        // any pending work of the included binding.
        ViewDataBinding.executeBindingsOn(this.searchContainerAllApps);
    }
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well keeps both bindings due for the same pass.
        this.searchContainerAllApps.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either this binding or the included one counts.
        if (this.searchContainerAllApps.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields or variables exist in this layout, so both hooks report nothing
        // handled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
