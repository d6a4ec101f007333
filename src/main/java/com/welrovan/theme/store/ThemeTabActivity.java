/*
 * Top-level theme store screen with two pages, latest themes and categories, shown in a ViewPager
 * under a ThemeTab strip. onCreate checks the storage permission and either asks for it through a
 * dialog or requests the theme config. It then records whether the display is small, builds both
 * page views and calls their onCreate directly, and wires the pager and tab strip together. Page
 * changes flow through onPageSelected into selectPage, which keeps currentPage, the pager and the
 * tab colours in step and shows the help icon only on the first page. A receiver for theme install
 * and uninstall broadcasts lives from onCreate to onDestroy.
 */
package com.welrovan.theme.store;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.viewpager.widget.ViewPager;

import app.net.NetUtils;
import app.net.StoragePermissions;
import app.sort.IconThemeManager;
import app.theme.list.PreviewPagerAdapter;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.config.ThemeConfigService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Description:Theme tab Activity
 */
public class ThemeTabActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    ThemeLatestView latestView;
    ThemeCategoryView categoryView;

    private ImageView helpIcon;

    private ThemeTab tabBar;
    private ViewPager viewPager;
    private int currentPage;
    /**
     * The page order here must match the indices passed to addTab: 0 for latest, 1 for categories.
     */
    private ArrayList<View> pages = new ArrayList<>();

    private BroadcastReceiver receiver;

    /**
     * Static and only ever set to true, so once a small display is detected it stays true for the
     * rest of the process.
     */
    public static boolean isSmallScreen;

    boolean isWinnerLauncher;

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_day);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // On API 23 and later, without read access only a non-cancelable dialog is shown and the
        // config is not requested here. Exceptions from the request are ignored on every path.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!StoragePermissions.isReadMediaGranted(this)) {
                new AlertDialog.Builder(this).setMessage(R.string.msg_req_sd_permission).setCancelable(false)
                        .setPositiveButton(R.string.button_grant_access, new StorageRequestClickListener(this)).show();
            } else {
                try {
                    ThemeConfigService.requestThemeConfig(this);
                } catch (Exception exc) {
                }
            }
        } else {
            try {
                ThemeConfigService.requestThemeConfig(this);
            } catch (Exception exc) {
            }
        }
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int div = displayMetrics.densityDpi;
        int width = display.getWidth();
        int height = display.getHeight();
        // Diagonal size in inches, from the pixel diagonal divided by dots per inch. For 480×800
        // at 240 dpi, sqrt(870400) ≈ 933 and 933 / 240 ≈ 3.89, below 4.1, so the screen counts as
        // small; 720×1280 at 320 dpi gives about 4.59.
        double sqrt = (float) Math.sqrt(width * width + height * height) / div;
        if (sqrt < 4.1) {
            isSmallScreen = true;
        }
        final Window window = getWindow();
        if (window != null) {
            // Removes the window background, leaving the layout to paint everything.
            window.setBackgroundDrawable(null);
        }
        IconThemeManager.getThemePackageName(this);
        // The pages are created in code with no attributes, so their onCreate hooks must be called
        // directly before they are added as pages.
        latestView = new ThemeLatestView(this, null);
        latestView.onCreate();
        categoryView = new ThemeCategoryView(this, null, 0);
        categoryView.onCreate();

        isWinnerLauncher = "com.winner.launcher".equals(this.getPackageName());

        tabBar = findViewById(R.id.days_tab_bar);

        viewPager = findViewById(R.id.days_view_pager);

        helpIcon = findViewById(R.id.menu_help);
        if (isWinnerLauncher) {
            // The drawable is mutated before tinting so the tint does not spread to other users of
            // the same drawable state.
            Drawable drawable = helpIcon.getDrawable().mutate();
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.colorFF4CAF50));
            helpIcon.setImageDrawable(drawable);
        }

        pages.add(latestView);
        tabBar.addTab(0, getString(R.string.latest), new ThemeTabFirstCompleteListener(this));

        pages.add(categoryView);
        tabBar.addTab(1, getString(R.string.category_tab_title), new ThemeTabSecondCompleteListener(this));

        currentPage = 0;

        viewPager.setAdapter(new PreviewPagerAdapter(pages));
        viewPager.setCurrentItem(currentPage);

        tabBar.selectTab(currentPage);
        // Two listeners observe the pager: this activity through setOnPageChangeListener, and the
        // tab strip through addOnPageChangeListener in bindPager.
        viewPager.setOnPageChangeListener(this);
        tabBar.bindPager(viewPager);

        helpIcon.setOnClickListener(new SortDialogClickListener(this));

        registerReceiver();
    }

    private void registerReceiver() {
        this.receiver = new ThemeTabReceiver(this);
        this.registerReceiver(this.receiver, new IntentFilter("com.welrovan.themeaction_uninstalled_theme"));
        this.registerReceiver(this.receiver, new IntentFilter("com.welrovan.themeaction_installed_theme"));
    }

    protected final void selectPage(int destinationPage) {
        // The guard skips the pager and colour updates when the page is already current; the
        // help-icon visibility is applied either way.
        if (currentPage != destinationPage && viewPager != null) {
            currentPage = destinationPage;
            viewPager.setCurrentItem(currentPage);
            tabBar.selectTab(currentPage);
        }
        if (destinationPage == 0) {
            if (latestView != null) {
                helpIcon.setVisibility(View.VISIBLE);
            }
        }

        if (destinationPage == 1) {
            if (categoryView != null) {
                helpIcon.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (latestView != null) {
            latestView.onDestroy();
        }
        unregisterReceiver(this.receiver);
        NetUtils.fixInputMethodLeak(this);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        selectPage(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The analytics agent is told about each pause and resume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
