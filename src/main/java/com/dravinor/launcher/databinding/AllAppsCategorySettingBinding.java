/*
 * Declares the category settings views (a SettingListView, two LinearLayouts for the reset row and
 * an android.widget.Switch) and offers a static inflate that builds the layout and returns it as
 * this type.
 */
package com.dravinor.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.views.SettingListView;

public abstract class AllAppsCategorySettingBinding extends ViewDataBinding {

	@NonNull
	public final SettingListView cateList;

	@NonNull
	public final LinearLayout categoryReset;

	@NonNull
	public final LinearLayout categoryResetContainer;

	@NonNull
	public final Switch enableGroupCheckBox;

	protected AllAppsCategorySettingBinding(Object _bindingComponent, View _root
			, SettingListView cateList, LinearLayout categoryReset, LinearLayout categoryResetContainer
			, Switch enableGroupCheckBox) {
		// Zero observable fields are tracked, so only the views are held.
		super(_bindingComponent, _root, 0);
		this.cateList = cateList;
		this.categoryReset = categoryReset;
		this.categoryResetContainer = categoryResetContainer;
		this.enableGroupCheckBox = enableGroupCheckBox;
	}

	/**
	 * Inflates with no parent and without attaching, using the default DataBindingComponent, so
	 * the caller must add getRoot() to a parent. The cast throws if inflateInternal returns a
	 * binding of another class.
	 */
	@NonNull
	public static AllAppsCategorySettingBinding inflate(@NonNull LayoutInflater _inflater) {
		DataBindingComponent defaultComponent = DataBindingUtil.getDefaultComponent();
		return (AllAppsCategorySettingBinding) ViewDataBinding.inflateInternal(_inflater, 2131558463, null, false, defaultComponent);
	}
}
