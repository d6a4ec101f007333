/*
 * Declares the four drawer rows of the all-apps menu and a bindable AllAppsMenu variable, whose
 * setter the concrete subclass implements to wire clicks.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.allapps.AllAppsMenu;

public abstract class AllAppsMenuBinding extends ViewDataBinding {

	@NonNull
	public final LinearLayout drawerBackground;

	@NonNull
	public final LinearLayout drawerCategory;

	@NonNull
	public final LinearLayout drawerSetting;

	@NonNull
	public final LinearLayout drawerStyle;

	/**
	 * Read by AllAppsMenuBindingImpl during executeBindings; while it is null, the rows get no
	 * click listener.
	 */
	@Nullable
	@Bindable
	protected AllAppsMenu mAllAppMenu;

	protected AllAppsMenuBinding(Object _bindingComponent, View _root
			, LinearLayout drawerBackground, LinearLayout drawerCategory, LinearLayout drawerSetting
			, LinearLayout drawerStyle) {
		super(_bindingComponent, _root, 0);
		this.drawerBackground = drawerBackground;
		this.drawerCategory = drawerCategory;
		this.drawerSetting = drawerSetting;
		this.drawerStyle = drawerStyle;
	}

	/**
	 * AllAppsMenuBindingImpl stores the menu and requests a rebind, so the value takes effect only
	 * on the next executeBindings pass.
	 */
	public abstract void setAllAppMenu(@Nullable AllAppsMenu allAppMenu);
}
