/*
 * Connects the four drawer rows to an AllAppsMenu as their shared click handler. setAllAppMenu
 * stores the menu, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings snapshots and clears the flags under the lock, and when either bit was set it
 * points one reused OnClickListenerImpl at the menu and installs it on all four rows.
 */
package com.dravinor.launcher.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.AllAppsMenu;

public final class AllAppsMenuBindingImpl extends AllAppsMenuBinding {

	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Only the text view in slot 5 is mapped by id; slots 1 to 4 hold the drawer rows, which
		// mapBindings locates by tag instead.
		sViewsWithIds.put(R.id.tv_more_setting, 5);
	}

	private long mDirtyFlags = -1L;
	/**
	 * Created on the first pass that has a menu and reused afterwards; setValue retargets it, so
	 * rows already holding it follow the newest menu.
	 */
	@Nullable
    private OnClickListenerImpl mAllAppMenuOnClickAndroidViewViewOnClickListener;

	public AllAppsMenuBindingImpl(@Nullable DataBindingComponent bindingComponent
			, @NonNull View root) {
		this(bindingComponent, root, bindings(bindingComponent, root));
	}

	private AllAppsMenuBindingImpl(DataBindingComponent bindingComponent, View root
			, Object[] bindings) {
		super(bindingComponent, root
			, (LinearLayout) bindings[3]
			, (LinearLayout) bindings[2]
			, (LinearLayout) bindings[4]
			, (LinearLayout) bindings[1]
			);
		// type check on the mapped view that has no field
		TextView textView = (TextView) bindings[5];
		// Clears the tags mapBindings used to find the rows, so these views carry no tag
		// afterwards.
		this.drawerBackground.setTag(null);
		this.drawerCategory.setTag(null);
		this.drawerSetting.setTag(null);
		this.drawerStyle.setTag(null);
		((LinearLayout) bindings[0])
				.setTag(null);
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
	 * The field is written outside the lock and the flag inside it; the rebind request is what
	 * makes executeBindings pick up the new menu.
	 */
	@Override
	public void setAllAppMenu(@Nullable AllAppsMenu AllAppMenu) {
		this.mAllAppMenu = AllAppMenu;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		// only acquires and releases the lock
		synchronized(this) {
		}
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		// Flags are copied and zeroed in one locked step, so a setAllAppMenu arriving during the
		// pass sets a fresh bit for the next pass.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		AllAppsMenu allAppMenu = mAllAppMenu;
		OnClickListenerImpl allAppMenuOnClickAndroidViewViewOnClickListener = null;

		// Example: right after construction the flags are 0x2 and no menu is set, so 0x2 & 0x3 is
		// nonzero and all four rows get a null listener. After setAllAppMenu(menu) the flags are
		// 0x1, and the rows get the listener bound to menu.
		if ((dirtyFlags & 0x3L) != 0) {
					// With a null menu the listener stays null, which removes click handling from
					// the rows rather than keeping the old handler.
					if (allAppMenu != null) {
						// read allAppMenu::onClick
						allAppMenuOnClickAndroidViewViewOnClickListener = (((mAllAppMenuOnClickAndroidViewViewOnClickListener == null) ? (mAllAppMenuOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mAllAppMenuOnClickAndroidViewViewOnClickListener).setValue(allAppMenu));
					}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			this.drawerBackground.setOnClickListener(allAppMenuOnClickAndroidViewViewOnClickListener);
			this.drawerCategory.setOnClickListener(allAppMenuOnClickAndroidViewViewOnClickListener);
			this.drawerSetting.setOnClickListener(allAppMenuOnClickAndroidViewViewOnClickListener);
			this.drawerStyle.setOnClickListener(allAppMenuOnClickAndroidViewViewOnClickListener);
		}
	}

	/**
	 * Forwards each click, along with the clicked view, to the AllAppsMenu set through setValue.
	 */
	public static class OnClickListenerImpl implements android.view.View.OnClickListener{
		private AllAppsMenu value;
		public OnClickListenerImpl setValue(AllAppsMenu value) {
			this.value = value;
			return this;
		}
		@Override
		public void onClick(android.view.View view) {
			this.value.onClick(view);
		}
	}

	/**
	 * 6 slots: the root, the four drawer rows and the text view.
	 */
	private static Object[] bindings(DataBindingComponent bindingComponent, View root) {
        return ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds);
    }

    /**
     * Returns false for every id, so the menu can be set only through setAllAppMenu, not through
     * this variable path.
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
