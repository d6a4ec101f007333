/*
 * Hosts three wallpaper pages (latest, a TabView and categories) in a ViewPager kept in step with
 * a ThemeTab strip. Page swipes and TabCompleteListener both end in selectTab, which moves the
 * pager and strip together and ignores the index already shown. onStart, onResume, onDestroy and
 * activity results are forwarded to some of the pages, and a receiver for the online-wallpaper
 * action is held for the activity's lifetime. When needsRefresh is set, the next onStart reloads
 * the latest and category pages.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.config.WpaperConfigService;
import com.umeng.analytics.MobclickAgent;

import app.theme.list.PreviewPagerAdapter;
import app.net.NetUtils;
import app.wallpaper4.WallpaperStorage;

import java.util.ArrayList;

public class WallpaperTabActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ThemeTab themeTab;
	private TabView tabView;
	private ViewPager viewPager;
	WallpaperLatestView latestView;
	private WallpaperCategoryView categoryView;
    private ImageView shortcutButton;

	private int currentIndex;
	private ArrayList<View> pageViews = new ArrayList<View>();
	private boolean showShortcutButton;
	private boolean isPieLauncher;
	private boolean isMiLauncher;
	private boolean isNote10Launcher;
	boolean needsRefresh;
	/**
	 * This is recomputed from the package name on every onCreate and is readable from anywhere
	 * through the class.
	 */
	public static boolean isWinnerLauncher;
	public static boolean useWallpaperCropper;
	private BroadcastReceiver updateReceiver;

	@Override
    protected final void onCreate(Bundle savedInstanceState) {
		// Storage directories are created before any page view is built.
		WallpaperStorage.createDirectories();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_layout_01a8);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        latestView = new WallpaperLatestView(this, null);
		latestView.onCreate();

		tabView = (TabView) LayoutInflater.from(this).inflate(R.layout.store_layout_013c, null);
		tabView.onCreate();
        categoryView = new WallpaperCategoryView(this, null, 0);
		categoryView.onCreate();

		Window window = getWindow();
        if (window != null) {
			window.setBackgroundDrawable(null);
		}

		themeTab = findViewById(R.id.store_id_02ba);
		viewPager = findViewById(R.id.store_id_065b);
        pageViews.add(latestView);
        // Tabs 0 to 2 are added in the same order as pageViews, so a tab index equals a pager
        // position.
        themeTab.addTab(0, getString(R.string.store_string_03be), new com.welrovan.theme.store.WallpaperTabFirstListener(this));
        pageViews.add(tabView);
        themeTab.addTab(1, getString(R.string.store_string_03bf), new com.welrovan.theme.store.WallpaperTabSecondListener(this));
        pageViews.add(categoryView);
        themeTab.addTab(2, getString(R.string.store_string_03bc), new com.welrovan.theme.store.TabCompleteListener(this));
        Intent intent = getIntent();
		// Only extra value 1 opens the second page; 0, a missing extra or any other value opens
		// the first.
		int defaultPage = intent.getIntExtra("EXTRA_CURRENT_THEME", 0);
		if (defaultPage == 1) {
			currentIndex = 1;
		} else {
			currentIndex = 0;
		}
		viewPager.setAdapter(new PreviewPagerAdapter(pageViews));
		viewPager.setCurrentItem(currentIndex);
        themeTab.selectTab(currentIndex);
		viewPager.addOnPageChangeListener(this);
        isPieLauncher = "launcher.pie.launcher".equals(getPackageName());
        isMiLauncher = "launcher.mi.launcher.v2".equals(getPackageName());
		isNote10Launcher = "launcher.note10.launcher".equals(getPackageName());
		boolean isThemePie = "launcher.d3d.launcher".equals(getPackageName());
		// The shortcut button is shown only for these four package names.
		showShortcutButton = isPieLauncher || isMiLauncher || isNote10Launcher || isThemePie;
		isWinnerLauncher = "com.winner.launcher".equals(getPackageName());
		shortcutButton = (ImageView) findViewById(R.id.store_id_0665);
		if (showShortcutButton) {
			shortcutButton.setVisibility(View.VISIBLE);
			shortcutButton.setOnClickListener(new com.welrovan.theme.store.Wallpaper3dOpenListener(this));
		}
        themeTab.bindPager(viewPager);
		updateReceiver = new WallpaperOnlineReceiver(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(updateReceiver, new IntentFilter("com.welrovan.theme_WALLPAPER_ONLINE_ACTION"));
		try {
			// Failures of the config request are ignored so they cannot stop the screen from
			// opening.
			WpaperConfigService.requestConfigUpdate(this);
		} catch (Exception ignored) {
		}
	}

	protected final void selectTab(int tabIndex) {
        // The equal-index check ends the loop that setCurrentItem would start, since it calls
        // onPageSelected, which calls back here with the same index. It also ignores calls made
        // before viewPager is set.
        if (currentIndex == tabIndex || viewPager == null) {
			return;
		}
		currentIndex = tabIndex;
        viewPager.setCurrentItem(currentIndex);
        themeTab.selectTab(currentIndex);
	}

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                               final int positionOffsetPixels) {
    }

	@Override
	public final void onPageSelected(final int position) {
		// Swipes go through selectTab so the tab strip follows the pager.
		selectTab(position);
	}

	@Override
    public final void onPageScrollStateChanged(final int state) {
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        latestView.getClass();
		categoryView.getClass();
		// Only tabView receives the result, and super is not called.
		tabView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
        if (latestView != null) {
			latestView.onDestroy();
		}
        if (tabView != null) {
			tabView.onDestroy();
		}
		unregisterReceiver(updateReceiver);
		NetUtils.fixInputMethodLeak(this);
	}

	@Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (tabView != null) {
			tabView.onResume();
		}
        MobclickAgent.onResume(this);
	}
	
	protected final void onStart() {
		super.onStart();
        if (latestView != null) {
			latestView.onStart();
		}
        if (tabView != null) {
			tabView.onStart();
		}
		// needsRefresh triggers one update of the latest and category pages and is then cleared.
		if (needsRefresh) {
            latestView.update();
            categoryView.update();
			needsRefresh = false;
		}
	}
	
	@Override
	protected final void onStop() {
		super.onStop();
	}
}
