/*
 * Fills the assistant information binding from an inflated tree. The id table assigns a slot to
 * each view with an id, and mapBindings fills six slots. The private constructor then casts slots
 * 1, 3, 4 and 5 into fields. There are no variables or expressions, so binding only tracks a dirty
 * flag that invalidateAll sets and executeBindings clears.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.dravinor.launcher.R;

public final class AssistantInformationActivityBindingImpl extends AssistantInformationActivityBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot indices must match the casts in the private constructor; slot 0 is left for the
        // root.
        sViewsWithIds.put(R.id.details, 1);
        sViewsWithIds.put(R.id.store_id_05ec, 2);
        sViewsWithIds.put(R.id.medel_setting, 3);
        sViewsWithIds.put(R.id.medel_store, 4);
        sViewsWithIds.put(R.id.toolbar_divider, 5);
    }

    private long mDirtyFlags = -1L;

    public AssistantInformationActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private AssistantInformationActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast by index. The root ConstraintLayout in slot 0 has its layout tag cleared
        // right after this call.
        super(bindingComponent, root, (View) bindings[1],
            (ImageView) bindings[3], (ImageView) bindings[4],
            (View) bindings[5]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Lets code holding only the root view look this binding up again.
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
            // Any nonzero flag counts as pending, including the initial -1.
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
