/*
 * Finds each view of the icon shape layout once and hands it to the base class fields. The static
 * table maps view ids to slots, mapBindings walks the root's hierarchy to fill a 43-slot array,
 * and the private constructor casts chosen slots into the base constructor's positional
 * parameters. With no variables to bind, the dirty-flag cycle is only bookkeeping: invalidateAll
 * marks the binding dirty and requests a rebind, and executeBindings clears the flag without
 * touching any view.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.R;
import com.material.widget.Switch;

public final class ActivityIconshapeLayoutBindingImpl extends ActivityIconshapeLayoutBinding {

	/**
	 * Keys are view ids and values are slots in the array mapBindings returns; for example
	 * R.id.shape_1 maps to 29, so bindings[29] becomes shape1. Values must stay unique and below
	 * the 43 passed to mapBindings.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.fragment, 1);
		sViewsWithIds.put(R.id.store_id_0096, 2);
		sViewsWithIds.put(R.id.preview_icons, 3);
		sViewsWithIds.put(R.id.preview_icon, 4);
		sViewsWithIds.put(R.id.content, 5);
		sViewsWithIds.put(R.id.shape_scroll_view, 6);
		sViewsWithIds.put(R.id.enable_icon_shape, 7);
		// These two slots use platform ids, not app ids, and are looked up the same way.
		sViewsWithIds.put(android.R.id.title, 8);
		sViewsWithIds.put(android.R.id.widget_frame, 9);
		sViewsWithIds.put(R.id.icon_theme_masking, 10);
		sViewsWithIds.put(R.id.shape_group, 11);
		sViewsWithIds.put(R.id.shape_default, 12);
		sViewsWithIds.put(R.id.shape_square, 13);
		sViewsWithIds.put(R.id.shape_circle, 14);
		sViewsWithIds.put(R.id.shape_squircle, 15);
		sViewsWithIds.put(R.id.shape_rounded_square, 16);
		sViewsWithIds.put(R.id.shape_teardrop, 17);
		sViewsWithIds.put(R.id.shape_hexagon, 18);
		sViewsWithIds.put(R.id.shape_4, 19);
		sViewsWithIds.put(R.id.shape_amber, 20);
		sViewsWithIds.put(R.id.shape_stamp, 21);
		sViewsWithIds.put(R.id.shape_octagon, 22);
		sViewsWithIds.put(R.id.shape_lemon, 23);
		sViewsWithIds.put(R.id.shape_hive, 24);
		sViewsWithIds.put(R.id.shape_round_pentagon, 25);
		sViewsWithIds.put(R.id.shape_round_rectangle, 26);
		sViewsWithIds.put(R.id.shape_heart, 27);
		sViewsWithIds.put(R.id.shape_star, 28);
		sViewsWithIds.put(R.id.shape_1, 29);
		sViewsWithIds.put(R.id.shape_2, 30);
		sViewsWithIds.put(R.id.shape_3, 31);
		sViewsWithIds.put(R.id.shape_5, 32);
		sViewsWithIds.put(R.id.shape_6, 33);
		sViewsWithIds.put(R.id.shape_7, 34);
		sViewsWithIds.put(R.id.shape_8, 35);
		sViewsWithIds.put(R.id.shape_9, 36);
		sViewsWithIds.put(R.id.shape_10, 37);
		sViewsWithIds.put(R.id.shape_11, 38);
		sViewsWithIds.put(R.id.shape_12, 39);
		sViewsWithIds.put(R.id.shape_13, 40);
		sViewsWithIds.put(R.id.shape_14, 41);
		sViewsWithIds.put(R.id.shape_15, 42);
	}

	/**
	 * Starts at -1, every bit set, so hasPendingBindings is true even before invalidateAll narrows
	 * it to 0x2; reads and writes happen under synchronized(this).
	 */
	private long mDirtyFlags = -1L;

	/**
	 * Public entry point: maps the views first, then hands the resulting array to the private
	 * constructor.
	 */
	public ActivityIconshapeLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent
			, @NonNull View root) {
		this(bindingComponent, root, bindings(bindingComponent, root));
	}

	private ActivityIconshapeLayoutBindingImpl(DataBindingComponent bindingComponent, View root
			, Object[] bindings) {
		// The order must match the base constructor, not the slot numbers: slot 19 (R.id.shape_4)
		// goes to shape4, the tenth RadioButton parameter. A slot holding the wrong class throws
		// ClassCastException here, while an empty slot passes null.
		super(bindingComponent, root
			, (ImageView) bindings[2]
			, (FrameLayout) bindings[5]
			, (LinearLayout) bindings[7]
			, (Switch) bindings[10]
			, (LinearLayout) bindings[3]
			, (RadioButton) bindings[29]
			, (RadioButton) bindings[37]
			, (RadioButton) bindings[38]
			, (RadioButton) bindings[39]
			, (RadioButton) bindings[40]
			, (RadioButton) bindings[41]
			, (RadioButton) bindings[42]
			, (RadioButton) bindings[30]
			, (RadioButton) bindings[31]
			, (RadioButton) bindings[19]
			, (RadioButton) bindings[32]
			, (RadioButton) bindings[33]
			, (RadioButton) bindings[34]
			, (RadioButton) bindings[35]
			, (RadioButton) bindings[36]
			, (RadioButton) bindings[20]
			, (RadioButton) bindings[14]
			, (RadioButton) bindings[12]
			, (GridLayout) bindings[11]
			, (RadioButton) bindings[27]
			, (RadioButton) bindings[18]
			, (RadioButton) bindings[24]
			, (RadioButton) bindings[23]
			, (RadioButton) bindings[22]
			, (RadioButton) bindings[25]
			, (RadioButton) bindings[26]
			, (RadioButton) bindings[16]
			, (RadioButton) bindings[13]
			, (RadioButton) bindings[15]
			, (RadioButton) bindings[21]
			, (RadioButton) bindings[28]
			, (RadioButton) bindings[17]
			);
		// type checks on the mapped views that have no field
		RelativeLayout relativeLayout = (RelativeLayout) bindings[1];
		BubbleTextView bubbleTextView = (BubbleTextView) bindings[4];
		ScrollView scrollView = (ScrollView) bindings[6];
		TextView titleView = (TextView) bindings[8];
		LinearLayout widgetFrame = (LinearLayout) bindings[9];
		((LinearLayout) bindings[0]).setTag(null);
		// Stores this binding on the root under R.id.dataBinding so it can be found again from the
		// view. The root's plain tag was cleared just before this.
		root.setTag(R.id.dataBinding, this);
		// Marks the binding dirty and schedules the first executeBindings pass.
		invalidateAll();
	}

	/**
	 * Assigns 0x2 rather than OR-ing it in, then asks the base class to schedule executeBindings,
	 * so repeated calls just reset the same value.
	 */
	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	/**
	 * True while any flag bit is set, that is, from construction or invalidateAll until
	 * executeBindings runs.
	 */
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
	 * There are no expressions to evaluate, so a pass only zeroes the flags, which ends the
	 * pending state.
	 */
	@Override
	protected void executeBindings() {
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}

	/**
	 * 43 is the slot count: slot 0 for the root plus slots 1 to 42 from sViewsWithIds. The null
	 * argument means no included layouts have bindings.
	 */
	private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        return ViewDataBinding.mapBindings(bindingComponent, root, 43, null, sViewsWithIds);
    }

    /**
     * Accepts no variables: every id returns false, which tells the caller the variable is unknown
     * here.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are registered, so a change notice never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
