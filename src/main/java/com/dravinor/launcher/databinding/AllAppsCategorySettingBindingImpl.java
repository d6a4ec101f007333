/*
 * Fills the category settings binding from an inflated root. mapBindings places six id-mapped
 * views into a seven-slot array, and the constructor casts four of them into the base fields, tags
 * this binding on the root and marks it dirty. With no variables, each executeBindings pass only
 * clears the dirty flag.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;
import com.dravinor.launcher.views.SettingListView;

public final class AllAppsCategorySettingBindingImpl extends AllAppsCategorySettingBinding {

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slots 1 to 6, with slot 0 kept for the root; android.R.id.title is a platform id, looked
		// up the same way.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.category_switch_layout, 1);
		sViewsWithIds.put(android.R.id.title, 2);
		sViewsWithIds.put(R.id.enable_group_check_box, 3);
		sViewsWithIds.put(R.id.cate_list, 4);
		sViewsWithIds.put(R.id.category_reset_container, 5);
		sViewsWithIds.put(R.id.category_reset, 6);
	}

	private long mDirtyFlags = -1L;

	public AllAppsCategorySettingBindingImpl(@Nullable DataBindingComponent bindingComponent
			, @NonNull View root) {
		this(bindingComponent, root, bindings(bindingComponent, root));
	}

	private AllAppsCategorySettingBindingImpl(DataBindingComponent bindingComponent, View root
			, Object[] bindings) {
		// Order follows the base constructor, not the slot numbers: slot 4 goes to cateList, 6 to
		// categoryReset, 5 to the container and 3 to the switch.
		super(bindingComponent, root
			, (SettingListView) bindings[4]
			, (LinearLayout) bindings[6]
			, (LinearLayout) bindings[5]
			, (Switch) bindings[3]
			);
		// type checks on the mapped views that have no field
		LinearLayout linearLayout = (LinearLayout) bindings[1];
		TextView titleView = (TextView) bindings[2];
		((RelativeLayout) bindings[0])
				.setTag(null);
		// Lets the binding be found again from the root through R.id.dataBinding.
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only resets the flags, since there are no expressions to apply.
	 */
	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}

	/**
	 * 7 slots: the root plus the six table entries.
	 */
	private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        return ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds);
    }

    /**
     * No variables are accepted, so every id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
