/*
 * Wraps whatever content the launcher sets in a two-layer frame: the side menu's CustomViewBehind
 * at the back and a CustomViewAbove holding the content on top. The menu is filled with a
 * SampleListFragment, which is told on each page change whether the menu opened or closed. While
 * the menu shows, back presses are taken to close it and never reach the activity. onCreate
 * restores the full-screen strips and the quick ball when their settings are on.
 */
package com.dravinor.launcher.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.R;
import com.dravinor.launcher.fullscreendisplay.FullScreenManager;
import com.dravinor.launcher.fullscreendisplay.FullScreenService;
import com.dravinor.launcher.quickball.QuickBallManager;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.slidingmenu.lib.CustomViewAbove;
import com.dravinor.launcher.slidingmenu.lib.CustomViewBehind;

/**
 * The launcher's base: its content, set with setContentView, lies in a CustomViewAbove over the
 * side menu's CustomViewBehind, so a drag from the left edge uncovers the menu and back or a tap
 * on the home screen covers it again. At start it also brings back the floating quick ball and the
 * full-screen gesture strips (with the service that keeps them through rotations) when their
 * settings are on.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Public so subclasses and other classes can reach the device profile. Nothing in this class
     * assigns it.
     */
    public DeviceProfile mDeviceProfile;

    /**
     * Null until setContentView runs, which is why dispatchKeyEvent checks it before use.
     */
    private CustomViewAbove mViewAbove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingData.getFullScreenDisplaySwitch(this)) {
            FullScreenManager.getInstance().createFullScreenView(this, false);
            startService(new Intent(this, FullScreenService.class));
        }
        // The quick ball flag is read directly from the default shared preferences under
        // pref_quick_ball_switch and counts as off when it was never set.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_quick_ball_switch", false)) {
            QuickBallManager.getInstance().createHomeView(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against a throwaway FrameLayout with attachToRoot false still resolves the
        // layout root's layout params. Everything then goes through the View overload below.
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
    }

    @Override
    public void setContentView(View view) {
        // Every call builds a new frame, behind view and above view, so calling setContentView
        // again replaces the whole menu stack and its fragment.
        FrameLayout root = new FrameLayout(this);
        CustomViewBehind viewBehind = new CustomViewBehind(this);
        // This id lets the fragment transaction below find the view as its container, so it must
        // be set before the replace call.
        viewBehind.setId(R.id.sliding_menu_frame);
        viewBehind.setWidthOffset(getResources().getDimensionPixelSize(R.dimen.sliding_menu_offset));
        // The view stays hidden until the above view scrolls to a negative x, at which point its
        // scrollTo makes it visible.
        viewBehind.setVisibility(View.INVISIBLE);
        mViewAbove = new CustomViewAbove(this);
        mViewAbove.setContent(view);
        mViewAbove.setCustomViewBehind(viewBehind);
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The behind view is added first so it is drawn under the above view, which covers it
        // until slid.
        root.addView(viewBehind, match);
        root.addView(mViewAbove, match);
        super.setContentView(root);
        // The menu's content: the side menu's cards, told when the menu opens and closes.
        final SampleListFragment menu = new SampleListFragment();
        // commit is asynchronous, so the menu's views appear in the frame only after the
        // transaction runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, menu).commit();
        mViewAbove.addOnPageChangeListener(new CustomViewAbove.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only PAGE_MENU or PAGE_CONTENT can arrive here, because setCurrentItem folds
                // every other value into PAGE_CONTENT.
                if (position == CustomViewAbove.PAGE_MENU) {
                    menu.onSlidMenuOpened();
                } else {
                    menu.onSlidMenuClosed();
                }
            }
        });
    }

    public CustomViewAbove getSlidingMenu() {
        return mViewAbove;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the menu shows, both the down and the up of back are consumed, so the activity
        // never sees that press. The menu starts closing on the up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mViewAbove != null && mViewAbove.isMenuShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mViewAbove.showContent(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
