/*
 * A store tab that lists live wallpapers in a two-column grid. onCreate builds the grid and
 * records, for each of ten live wallpaper services, the result of
 * WallpaperHelper.isLiveWallpaperActive. onStart loads the list once through WallpaperListLoader
 * and LoadResultCallback, and showWallpapers shuffles it and binds it to a new adapter. onResume
 * compares the recorded flags with fresh results. For each service that flips from false to true,
 * it calls applyWallpaper, which clears the static wallpapers, deletes and re-requests the
 * selected item's thumbnail, and shows a toast. onDestroy resets the loaded state so the next
 * start reloads.
 */
package com.welrovan.theme.store.livewallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravinor.launcher.R;
import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.welrovan.theme.store.TabView;
import com.welrovan.theme.store.livewallpaper.bezierclock.BezierWallpaperService;
import com.welrovan.theme.store.livewallpaper.gradient.GradientWallpaperService;
import com.welrovan.theme.store.livewallpaper.hypnoclock.Clock2WallpaperService;
import com.welrovan.theme.store.livewallpaper.particle.ParticleWallpaperServices;
import com.welrovan.theme.store.livewallpaper.space.SpaceWallpaperServices;
import com.welrovan.theme.store.livewallpaper.gardelia.GardeLiaService;
import com.welrovan.theme.store.livewallpaper.wave.WaveLiveWallpaperService;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ01WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ02WallpaperServices;
import com.welrovan.theme.store.livewallpaper.wavez.XperiaZ03WallpaperServices;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import app.wallpaper.store.FileDownloadTask;
import app.wallpaper.store.WallpaperAdapter;
import app.wallpaper.store.WallpaperHelper;
import app.wallpaper.store.WallpaperPaths;

import app.wallpaper4.ToastUtils;

import app.net.DisplayUtils;

public class LiveWallpaperTabView extends TabView {
    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    /**
     * Package-private and shuffled in place by showWallpapers. The adapter is built directly on
     * this list.
     */
    ArrayList<WallpaperPaths> items;
    /**
     * True from the first onStart until onDestroy, so the list is fetched only once per
     * create/destroy cycle.
     */
    private boolean loaded = false;
    /**
     * Each of these ten flags caches the last isLiveWallpaperActive result for one service.
     * onResume acts only when a flag moves from false to true.
     */
    private boolean waveInstalled = false;
    private boolean videoInstalled = false;
    private boolean bezierInstalled =false;
    private boolean clock2Installed = false;
    private boolean spaceInstalled = false;
    private boolean particleInstalled = false;
    private boolean xperiaZ01Installed = false;
    private boolean xperiaZ02Installed = false;
    private boolean xperiaZ03Installed = false;
    private boolean gradientInstalled = false;
    private Context context;

    /**
     * Static and package-private so code holding the view can display its current items. Each call
     * shuffles the order and builds a new adapter, so applyWallpaper reads the selection from the
     * newest adapter.
     */
    static void showWallpapers(LiveWallpaperTabView view) {
        if (view.items.size() > 0) {
            Collections.shuffle(view.items);
        }
        WallpaperAdapter wallpaperAdapter = view.adapter = new WallpaperAdapter(view.getContext(), view.items);
        view.recyclerView.setAdapter(wallpaperAdapter);
    }

    public LiveWallpaperTabView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0.
        this(context, attrs, 0);
    }

    public LiveWallpaperTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected final void onCreate() {
        // Creates recyclerView and items, which onStart, onResume and onDestroy use, so those
        // calls depend on this having run first.
        recyclerView = findViewById(R.id.wallpaper_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        items = new ArrayList<>();

        float spacingDp = 12f;
        // The 12 dp gap is converted to pixels with the current display metrics before it goes to
        // GridSpacingItemDecoration.
        int spacingPx = DisplayUtils.dipToPx(spacingDp, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacingPx));

        // Records a baseline at creation, so onResume reacts only to changes made after the page
        // was built.
        videoInstalled = WallpaperHelper.isLiveWallpaperActive(context, GardeLiaService.class.getName());
        waveInstalled = WallpaperHelper.isLiveWallpaperActive(context, WaveLiveWallpaperService.class.getName());
        bezierInstalled = WallpaperHelper.isLiveWallpaperActive(context, BezierWallpaperService.class.getName());
        clock2Installed = WallpaperHelper.isLiveWallpaperActive(context, Clock2WallpaperService.class.getName());
        spaceInstalled = WallpaperHelper.isLiveWallpaperActive(context, SpaceWallpaperServices.class.getName());
        particleInstalled = WallpaperHelper.isLiveWallpaperActive(context, ParticleWallpaperServices.class.getName());
        xperiaZ01Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ01WallpaperServices.class.getName());
        xperiaZ02Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ02WallpaperServices.class.getName());
        xperiaZ03Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ03WallpaperServices.class.getName());
        gradientInstalled = WallpaperHelper.isLiveWallpaperActive(context, GradientWallpaperService.class.getName());
    }

    @Override
    protected final void onDestroy() {
        // Emptying items along with the loaded flag lets the next onStart load into a fresh list
        // instead of adding to the old one.
        loaded = false;
        items.clear();
    }

    @Override
    protected final void onResume() {
        // Each block re-checks a service only while its flag is false. For example, with the wave
        // flag false, if the user sets that wallpaper and returns, the flag becomes true and
        // applyWallpaper runs once. When several services become active at the same time,
        // applyWallpaper runs once for each.
        if (!waveInstalled) {
            waveInstalled = WallpaperHelper.isLiveWallpaperActive(context, WaveLiveWallpaperService.class.getName());
            if (waveInstalled) {
                applyWallpaper();
            }
        }
        if (!videoInstalled) {
            videoInstalled = WallpaperHelper.isLiveWallpaperActive(context, GardeLiaService.class.getName());
            if (videoInstalled) {
                applyWallpaper();
            }
        }
        if (!bezierInstalled) {
            bezierInstalled = WallpaperHelper.isLiveWallpaperActive(context, BezierWallpaperService.class.getName());
            if (bezierInstalled) {
                applyWallpaper();
            }
        }
        if (!clock2Installed) {
            clock2Installed = WallpaperHelper.isLiveWallpaperActive(context, Clock2WallpaperService.class.getName());
            if (clock2Installed) {
                applyWallpaper();
            }
        }
        if (!spaceInstalled) {
            spaceInstalled = WallpaperHelper.isLiveWallpaperActive(context, SpaceWallpaperServices.class.getName());
            if (spaceInstalled) {
                applyWallpaper();
            }
        }
        if (!particleInstalled) {
            particleInstalled = WallpaperHelper.isLiveWallpaperActive(context, ParticleWallpaperServices.class.getName());
            if (particleInstalled) {
                applyWallpaper();
            }
        }
        if (!xperiaZ01Installed) {
            xperiaZ01Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ01WallpaperServices.class.getName());
            if (xperiaZ01Installed) {
                applyWallpaper();
            }
        }
        if (!xperiaZ02Installed) {
            xperiaZ02Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ02WallpaperServices.class.getName());
            if (xperiaZ02Installed) {
                applyWallpaper();
            }
        }
        if (!xperiaZ03Installed) {
            xperiaZ03Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ03WallpaperServices.class.getName());
            if (xperiaZ03Installed) {
                applyWallpaper();
            }
        }
        if (!gradientInstalled) {
            gradientInstalled = WallpaperHelper.isLiveWallpaperActive(context, GradientWallpaperService.class.getName());
            if (gradientInstalled) {
                applyWallpaper();
            }
        }
        // Refreshing every flag afterward lets a service that was switched off go back to false,
        // so turning it on again later triggers applyWallpaper again.
        videoInstalled = WallpaperHelper.isLiveWallpaperActive(context, GardeLiaService.class.getName());
        waveInstalled = WallpaperHelper.isLiveWallpaperActive(context, WaveLiveWallpaperService.class.getName());
        bezierInstalled = WallpaperHelper.isLiveWallpaperActive(context, BezierWallpaperService.class.getName());
        clock2Installed = WallpaperHelper.isLiveWallpaperActive(context, Clock2WallpaperService.class.getName());
        spaceInstalled = WallpaperHelper.isLiveWallpaperActive(context, SpaceWallpaperServices.class.getName());
        particleInstalled = WallpaperHelper.isLiveWallpaperActive(context, ParticleWallpaperServices.class.getName());
        xperiaZ01Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ01WallpaperServices.class.getName());
        xperiaZ02Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ02WallpaperServices.class.getName());
        xperiaZ03Installed = WallpaperHelper.isLiveWallpaperActive(context, XperiaZ03WallpaperServices.class.getName());
        gradientInstalled = WallpaperHelper.isLiveWallpaperActive(context, GradientWallpaperService.class.getName());
    }

    private void applyWallpaper() {
        WallpaperManager wallpaperManager = (WallpaperManager) context.getSystemService(Context.WALLPAPER_SERVICE);
        // WallpaperManager.clear with flags exists from API 24 on, and here it clears both the
        // home and lock screen wallpapers.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                wallpaperManager.clear(WallpaperManager.FLAG_SYSTEM|WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With no adapter yet or no selected item, only the toast is shown.
        if (adapter != null){
            WallpaperPaths wallpaperPaths = adapter.getSelectedItem();
            if (wallpaperPaths != null) {
                String thumbPathName = wallpaperPaths.getThumbPath();
                File thumbFile = new File(thumbPathName);
                if (thumbFile.exists()) {
                    // The old thumbnail is deleted before a new one is requested into the same
                    // store folder.
                    thumbFile.delete();
                }
                String thumbStorePath = KKStoreTabHostActivity.rootPath + File.separator + ".ThemePlay/wallpaper/thumb";
                // The file name joins style and wallpaper name with no separator. For example,
                // style "a" and name "b" give "ab.png".
                String thumbName = wallpaperPaths.getStyle() + wallpaperPaths.getWallpaperName() + ".png";
                try {
                    // Any exception from creating or starting the download task is swallowed, so
                    // the toast still shows.
                    new FileDownloadTask(wallpaperPaths.displayName, thumbStorePath, thumbName).execute();
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        ToastUtils.makeToast(context, 1, context.getString(R.string.live_wallpaper_top_banner_title)).show();
    }

    @Override
    protected final void onStart() {
        // The loaded flag prevents a new fetch on every start. The loader replaces the item list
        // with the loaded one and then shows it.
        if (!loaded) {
            // The listener is attached before execute so the loader has a target when it finishes.
            final WallpaperListLoader loader = new WallpaperListLoader();
            loader.setListener(new LoadResultCallback(this));

            loader.execute();
            // The flag is set as soon as loading starts, not when it ends, so a second onStart
            // during loading does not begin another fetch.
            loaded = true;
        }
    }

    /** Hands the loaded list to this page; WallpaperListLoader fills items and shows them. */
    static final class LoadResultCallback implements WallpaperListLoader.OnResultListener {
        /**
         * The page whose items and adapter receive the loaded result.
         */
        final LiveWallpaperTabView tabView;

        LoadResultCallback(LiveWallpaperTabView tabView) {
            this.tabView = tabView;
        }
    }
}
