/*
 * Hosts three pages in a ViewPager under a tab bar: a theme list, the icon-pack list and a
 * wallpaper view. onCreate builds each page and calls its onCreate before handing the pages to the
 * pager. It then opens on the page named by the launching intent. Tab clicks and pager swipes both
 * lead into selectPage, which keeps currentPage, the pager and the tab bar in step. Lifecycle
 * callbacks go to the pages that take them, and a receiver for theme install, uninstall and
 * download-and-apply broadcasts lives from onCreate to onDestroy.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.R;
import com.dravinor.launcher.theme.MineThemeTabView;

import java.util.ArrayList;

import app.sort.IconThemeManager;
import app.theme.list.PreviewPagerAdapter;

/**
 * The store's MINE tab: installed themes, icon packs and my wallpapers, one page each.
 */
public class MineTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    TabView tabView;
    MineIconPackView iconPackView;
    TabView wallpaperView;
    /**
     * Theme package that was current when the activity was created.
     */
    String themePackage;
    boolean pendingRefresh;
    private ThemeTab tabBar;
    private ViewPager viewPager;
    private int currentPage;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        findViewById(R.id.menu_help).setVisibility(View.GONE);
        themePackage = IconThemeManager.getThemePackageName(this);
        tabView = new MineThemeTabView(this, null);
        tabView.onCreate();
        iconPackView = new MineIconPackView(this);
        iconPackView.onCreate();
        wallpaperView = new MineWallpaperView(this, null);
        wallpaperView.onCreate();
        ArrayList<View> pages = new ArrayList<>();
        pages.add(tabView);
        pages.add(iconPackView);
        pages.add(wallpaperView);
        tabBar = findViewById(R.id.days_tab_bar);
        tabBar.addTab(0, getString(R.string.mine_tab_theme), new MineTabFirstListener(this));
        tabBar.addTab(1, getString(R.string.mine_tab_icon_pack), new MineTabSecondListener(this));
        tabBar.addTab(2, getString(R.string.mine_tab_wallpaper), new MineTabThirdListener(this));
        viewPager = findViewById(R.id.days_view_pager);
        viewPager.setAdapter(new PreviewPagerAdapter(pages));
        int page = getIntent().getIntExtra(KKStoreTabHostActivity.EXTRA_PAGE, 0);
        // An out-of-range extra, such as 5 or -1, falls back to the first page.
        currentPage = page < 0 || page > 2 ? 0 : page;
        viewPager.setCurrentItem(currentPage);
        tabBar.selectTab(currentPage);
        // The listener is added after the initial setCurrentItem, so the opening jump does not
        // pass through onPageSelected.
        viewPager.addOnPageChangeListener(this);
        tabBar.bindPager(viewPager);
        receiver = new MineThemeReceiver(this);
        IntentFilter filter = new IntentFilter("com.welrovan.themeaction_uninstalled_theme");
        filter.addAction("com.welrovan.themeaction_installed_theme");
        filter.addAction("action_download_and_apply_theme");
        // Stays registered until onDestroy, which holds the matching unregister.
        registerReceiver(receiver, filter);
    }

    final void selectPage(int page) {
        // The early return stops a loop: setCurrentItem can fire onPageSelected, which calls back
        // here, but currentPage is already updated by then. The viewPager check covers calls made
        // before onCreate has set it.
        if (currentPage != page && viewPager != null) {
            currentPage = page;
            viewPager.setCurrentItem(page);
            tabBar.selectTab(page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed only to the wallpaper page; the other pages never see them.
        wallpaperView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The icon-pack page gets no lifecycle calls; its list changes only through its own
        // update().
        tabView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabView.onResume();
        wallpaperView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before the pages are destroyed, so the receiver can no longer run while
        // they are torn down.
        unregisterReceiver(receiver);
        tabView.onDestroy();
        wallpaperView.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
