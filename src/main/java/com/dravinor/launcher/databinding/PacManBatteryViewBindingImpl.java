/*
 * Concrete binding for the battery widget layout: it maps view ids to slots in a bindings array,
 * passes those slots to the base constructor as typed views, and tags the root. It declares no
 * variables and observes no fields. executeBindings therefore only clears the dirty flag, and
 * setVariable rejects every id.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.widget.PacManBatteryWidgetView;

public final class PacManBatteryViewBindingImpl extends PacManBatteryViewBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
     * slots 1 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, so hasPendingBindings is true until the first executeBindings; invalidateAll
     * sets it to 1.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(2131427519, 1);
        sViewsWithIds.put(2131427520, 2);
        sViewsWithIds.put(2131427521, 3);
        sViewsWithIds.put(2131427518, 4);
        sViewsWithIds.put(2131428438, 5);
        sViewsWithIds.put(2131428439, 6);
        sViewsWithIds.put(2131428440, 7);
        sViewsWithIds.put(2131428441, 8);
    }

    public PacManBatteryViewBindingImpl(@Nullable DataBindingComponent component, @NonNull View view) {
        // Array size 9 is the root at slot 0 plus the eight mapped ids.
        this(component, view, ViewDataBinding.mapBindings(component, view, 9, null, sViewsWithIds));
    }

    private PacManBatteryViewBindingImpl(DataBindingComponent component, View view, Object[] bindings) {
        // Slots are not in field order: the level text comes from slot 4 and the status text from
        // slot 3.
        super(component, view, (TextView) bindings[4], (ImageView) bindings[2], (TextView) bindings[3],
                (ImageView) bindings[5], (ImageView) bindings[6], (ImageView) bindings[7], (ImageView) bindings[8]);
        ((PacManBatteryWidgetView) bindings[0]).setTag(null);
        setRootTag(view);
        // Marks the binding dirty and asks for a rebind, which later runs executeBindings and
        // clears the flag.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // With no variables, clearing the flag is all the binding work there is.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, including the starting -1, counts as pending.
            if (this.mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every variable id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, which matches the 0 passed to the base constructor.
        return false;
    }
}
