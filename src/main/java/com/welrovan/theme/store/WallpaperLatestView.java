/*
 * A tab view that lists only the pinned wallpapers from WallpaperStorage's config in a two-column
 * vertical RecyclerView. The host must call onCreate before onStart or update, because those build
 * the adapter on the RecyclerView found in onCreate. onStart loads only while needsLoad is set,
 * onDestroy sets it again, and update reloads and builds a new adapter on every call.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.list.WallpaperRecyclerAdapter;
import app.theme.WallpaperDataBeans;
import app.wallpaper4.WallpaperStorage;

import com.dravinor.launcher.R;
import java.util.ArrayList;
import java.util.Iterator;

public class WallpaperLatestView extends TabView implements AdapterView.OnItemClickListener {

    private RecyclerView recyclerView;
    private WallpaperRecyclerAdapter adapter;
    /**
     * The same instance is handed to every adapter, so clearing or refilling it changes what the
     * current adapter shows.
     */
    private ArrayList wallpapers = new ArrayList();
    private Activity activity;
    private boolean needsLoad = true;

    private void loadWallpapers() {
        wallpapers.clear();
        String key = WallpaperStorage.readConfigFile();
        // TextUtils.isEmpty treats null and empty alike, leaving the list empty.
        if (!TextUtils.isEmpty(key)) {
            wallpapers.addAll(WallpaperStorage.parseWallpapers(key));
        }
        Iterator iterator = wallpapers.iterator();
        while (iterator.hasNext()) {
            WallpaperDataBeans data = (WallpaperDataBeans) iterator.next();
            if (!data.isPinned) {
                iterator.remove();
            }
        }
    }

    public WallpaperLatestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperLatestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity or this cast throws.
        activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.store_layout_0246, this, true);
    }

    private void initAdapter() {
        adapter = new WallpaperRecyclerAdapter(activity, wallpapers);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    public final void onCreate() {
        recyclerView = (RecyclerView) findViewById(R.id.store_id_0675);
        recyclerView.addItemDecoration(new LatestGridSpacingDecoration(this));
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public final void onStart() {
        // Loads once per view; onDestroy sets the flag again so a later onStart reloads.
        if (needsLoad) {
            loadWallpapers();
            initAdapter();
            needsLoad = false;
        }
    }

    public final void onDestroy() {
        needsLoad = true;
        wallpapers.clear();
    }

    public final void update() {
        loadWallpapers();
        initAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Even positions (0, 2, 4…) disable the clicked view; odd positions are left unchanged.
        if (position % 2 == 0) {
            view.setClickable(false);
            view.setEnabled(false);
        }
    }
}
