/*
 * Hosts the sliding-menu content as a fragment whose whole view is one SidebarLayoutCustom, built
 * lazily in onCreateView and reused if the view is created again. Pause, resume and menu
 * open/close events go to that layout and to every BaseContainer in mItemList, and onDestroy
 * passes destroy on to each container. SampleAdapter exposes mItemList as rows, and each row
 * inflates a list-item layout that hosts one container view. onCreate must run before
 * onCreateView, because mContext is read there.
 */
package com.dravinor.launcher.slidingmenu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravinor.launcher.R;
import com.dravinor.launcher.slidingmenu.lib.SidebarLayoutCustom;

import java.util.ArrayList;
import java.util.Iterator;

public class SampleListFragment extends Fragment
{
	/**
	 * Raw list whose elements are cast to BaseContainer and, in getView, used as a View, so only
	 * BaseContainer instances may be added.
	 */
	private ArrayList mItemList;
	private FragmentActivity mContext;
	/**
	 * Set from the configuration in onActivityCreated; notifyChange does nothing unless it is
	 * true.
	 */
	private boolean isLandscape = false;
	private SampleAdapter adapter = null;
	private SidebarLayoutCustom sidebarLayoutCustom;
	@Override
	public final void onSaveInstanceState(Bundle p1)
	{
		super.onSaveInstanceState(p1);
	}

	@Override
	public final View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2)
	{
		// Reusing the existing instance keeps the same layout object when the fragment's view is
		// recreated.
		if (sidebarLayoutCustom == null) {
			sidebarLayoutCustom = new SidebarLayoutCustom(mContext,null);
		}
		return sidebarLayoutCustom;
	}

	public final void notifyChange()
	{
		if (isLandscape) {
			if (adapter == null) {
				adapter = new SampleAdapter();
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onActivityCreated(Bundle arg0)
	{
		super.onActivityCreated(arg0);
		adapter = new SampleAdapter();
		// Read after the adapter exists, so the notifyChange call below can refresh it in
		// landscape.
		isLandscape =(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		notifyChange();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mItemList = new ArrayList();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		if (mItemList != null) {
			Iterator it = mItemList.iterator();
			while (it.hasNext()) {
				BaseContainer baseContainer = (BaseContainer)it.next();
				baseContainer.onDestroy();
			}
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		if (sidebarLayoutCustom != null) {
			sidebarLayoutCustom.onPause();
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		if (sidebarLayoutCustom != null) {
			sidebarLayoutCustom.onResume();
		}
	}

	public final void onSlidMenuClosed()
	{
		if (mItemList != null)
		{
		Iterator it = this.mItemList.iterator();
		while (it.hasNext()) {
			BaseContainer baseContainer = (BaseContainer)it.next();
			baseContainer.onSlidMenuClosed();
		}}
		if (this.sidebarLayoutCustom != null) {
			this.sidebarLayoutCustom.onSlidMenuClosed();
		}
	}

	public final void onSlidMenuOpened()
	{
		if (mItemList != null) {
		Iterator it = mItemList.iterator();
		while (it.hasNext()) {
			BaseContainer baseContainer = (BaseContainer)it.next();
			baseContainer.onSlidMenuOpened();
		}
	}
		if (sidebarLayoutCustom != null) {
			sidebarLayoutCustom.onSlidMenuOpened();
		}
	}

	public final class SampleAdapter extends BaseAdapter
	{

		@Override
		public final int getCount()
		{
			return mItemList.size();
		}

		@Override
		public final Object getItem(int p1)
		{
			return mItemList.get(p1);
		}

		@Override
		public final long getItemId(int p1)
		{
			return p1;
		}

		@Override
		public final View getView(int p1, View convertView, ViewGroup p3)
		{
			if (convertView == null) {
				convertView =LayoutInflater.from(mContext).inflate(R.layout.sidebar_fragment_list_item, null);
			}
			try {
				// The container is moved: its current parent loses all of its children, then the
				// container is added to the recycled row; any exception leaves the row as
				// inflated.
				View child = (BaseContainer) mItemList.get(p1);
				if (child.getParent() != null) {
					((ViewGroup)child.getParent()).removeAllViews();
				}
				((ViewGroup)convertView).addView(child);
			} catch (Exception e) {
			}
			notifyChange();
			return convertView;
		}
	}
}
