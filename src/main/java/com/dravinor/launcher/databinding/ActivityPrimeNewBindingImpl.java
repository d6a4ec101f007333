/*
 * Looks up the prime screen's views from an inflated root and passes four of them to the base
 * fields, so the other mapped views are reachable only through the hierarchy. mapBindings fills an
 * 18-slot array from the id table, and the private constructor casts slots into place.
 * invalidateAll then starts the flag cycle, in which executeBindings only clears the flag.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;

public final class ActivityPrimeNewBindingImpl extends ActivityPrimeNewBinding {

	/**
	 * Seventeen ids fill slots 1 to 17, and only slots 2, 9, 13 and 17 become fields; for example
	 * prime_buy_bt in slot 9 ends up as buyBt.
	 */
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.title, 1);
		sViewsWithIds.put(R.id.prime_close, 2);
		sViewsWithIds.put(R.id.prime_buy_card, 3);
		sViewsWithIds.put(R.id.prime_buy_icon, 4);
		sViewsWithIds.put(R.id.prime_buy_text1, 5);
		sViewsWithIds.put(R.id.prime_buy_text2, 6);
		sViewsWithIds.put(R.id.prime_buy_text3, 7);
		sViewsWithIds.put(R.id.prime_buy_text4, 8);
		sViewsWithIds.put(R.id.prime_buy_bt, 9);
		sViewsWithIds.put(R.id.prime_no_ad_card, 10);
		sViewsWithIds.put(R.id.prime_no_ad_icon, 11);
		sViewsWithIds.put(R.id.prime_no_ad_text, 12);
		sViewsWithIds.put(R.id.prime_no_ad_bt, 13);
		sViewsWithIds.put(R.id.prime_watch_card, 14);
		sViewsWithIds.put(R.id.prime_watch_icon, 15);
		sViewsWithIds.put(R.id.prime_watch_text, 16);
		sViewsWithIds.put(R.id.prime_watch_bt, 17);
	}

	/**
	 * Every bit is set at construction, so hasPendingBindings is true until the first
	 * executeBindings.
	 */
	private long mDirtyFlags = -1L;

	public ActivityPrimeNewBindingImpl(@Nullable DataBindingComponent bindingComponent
			, @NonNull View root) {
		this(bindingComponent, root, bindings(bindingComponent, root));
	}

	private ActivityPrimeNewBindingImpl(DataBindingComponent bindingComponent, View root
			, Object[] bindings) {
		// Order follows the base constructor: buyBt, close, noAdBt, watchBt. Slot 13 is cast to
		// Button and slots 9 and 17 to TextView, so each view must be at least that class.
		super(bindingComponent, root
			, (TextView) bindings[9]
			, (ImageView) bindings[2]
			, (Button) bindings[13]
			, (TextView) bindings[17]
			);
		// type checks on the mapped views that have no field
		ImageView imageView4 = (ImageView) bindings[4];
		CardView cardView3 = (CardView) bindings[3];
		TextView textView5 = (TextView) bindings[5];
		TextView textView6 = (TextView) bindings[6];
		TextView textView7 = (TextView) bindings[7];
		TextView textView8 = (TextView) bindings[8];
		ImageView imageView11 = (ImageView) bindings[11];
		CardView cardView10 = (CardView) bindings[10];
		TextView textView12 = (TextView) bindings[12];
		TextView titleView = (TextView) bindings[1];
		ImageView imageView15 = (ImageView) bindings[15];
		CardView cardView14 = (CardView) bindings[14];
		TextView textView16 = (TextView) bindings[16];
		((ConstraintLayout) bindings[0])
				.setTag(null);
		// Makes this binding retrievable from the root view through R.id.dataBinding.
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// This binding marks itself dirty with 0x1, while the icon shape binding uses 0x2; any
			// nonzero value makes hasPendingBindings true.
			mDirtyFlags = 0x1L;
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

	@Override
	protected void executeBindings() {
		// Clearing the flags is all a pass does, since the layout has no expressions.
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}

	/**
	 * 18 slots: the root in slot 0 plus the 17 ids from the table.
	 */
	private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        return ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds);
    }

    /**
     * Rejects every variable id.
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
