package com.dravinor.launcher.slidingmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.R;
import com.dravinor.launcher.slidingmenu.lib.CustomViewAbove;
import com.dravinor.launcher.slidingmenu.lib.CustomViewBehind;
import com.dravinor.launcher.slidingmenu.lib.SidebarLayoutCustom;

/**
 * An activity whose content lies over the side menu: the content set with setContentView goes
 * into a CustomViewAbove, and the side menu's fragment (SampleListFragment) into the
 * CustomViewBehind under it. Opening the menu builds its cards the first time and tells them it
 * opened; closing it tells them it closed.
 */
public class BaseActivity extends FragmentActivity {

    public DeviceProfile mDeviceProfile;

    private CustomViewAbove mViewAbove;
    private SampleListFragment mMenuFragment;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
    }

    @Override
    public void setContentView(View view) {
        FrameLayout root = new FrameLayout(this);
        CustomViewBehind viewBehind = new CustomViewBehind(this);
        viewBehind.setId(R.id.sliding_menu_frame);
        viewBehind.setWidthOffset(getResources().getDimensionPixelSize(R.dimen.sliding_menu_offset));
        viewBehind.setVisibility(View.INVISIBLE);
        mViewAbove = new CustomViewAbove(this);
        mViewAbove.setContent(view);
        mViewAbove.setCustomViewBehind(viewBehind);
        mViewAbove.addOnPageChangeListener(new CustomViewAbove.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSlidingMenuPageSelected(position);
            }
        });
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(viewBehind, match);
        root.addView(mViewAbove, match);
        super.setContentView(root);
        mMenuFragment = new SampleListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, mMenuFragment).commitNow();
    }

    public CustomViewAbove getSlidingMenu() {
        return mViewAbove;
    }

    void onSlidingMenuPageSelected(int position) {
        if (mMenuFragment == null) {
            return;
        }
        if (position == CustomViewAbove.PAGE_MENU) {
            View menu = mMenuFragment.getView();
            if (menu instanceof SidebarLayoutCustom) {
                SidebarLayoutCustom.initLayout((SidebarLayoutCustom) menu);
            }
            mMenuFragment.onSlidMenuOpened();
        } else {
            mMenuFragment.onSlidMenuClosed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mViewAbove != null && mViewAbove.isMenuShowing()) {
            mViewAbove.showContent(true);
            return;
        }
        super.onBackPressed();
    }
}
