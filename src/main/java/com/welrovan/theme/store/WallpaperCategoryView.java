/*
 * A tab page that inflates a grid layout into itself and, once onCreate runs, fills the grid from
 * an IconGridAdapter. Tapping a cell opens WallpaperEachCategoryActivity with the cell view's tag
 * as the "wallpaper_data" extra, expecting a result with request code 1.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.theme.list.IconGridAdapter;

import java.io.Serializable;

public class WallpaperCategoryView extends TabView implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private IconGridAdapter adapter;

    private Activity activity;

    public WallpaperCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        // Attaching to this view lets onCreate find grid_view with findViewById.
        LayoutInflater.from(activity).inflate(R.layout.wallpaper_category_layout, this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        adapter = new IconGridAdapter(activity);
        gridView.setAdapter(adapter);
    }

    @Override
    public void update() {
        // Does nothing until onCreate has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), WallpaperEachCategoryActivity.class);
        // The tag must be Serializable or the cast throws; a null tag is passed as null.
        intent.putExtra("wallpaper_data", (Serializable) view.getTag());
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }
}
