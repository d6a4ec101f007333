/*
 * A tab page that inflates a grid into itself and fills it from an IconStyleAdapter in onCreate.
 * Tapping a cell starts ThemeEachCategoryActivity for a result with request code 1, passing the
 * cell's tag as "wallpaper_data". update refreshes the grid once the adapter exists.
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

import app.theme.list.IconStyleAdapter;

import java.io.Serializable;

public class ThemeCategoryView extends TabView implements AdapterView.OnItemClickListener {

    private IconStyleAdapter adapter;
    private Context context;
    private GridView gridView;

    public ThemeCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attaching to this view makes the layout its children. The grid is looked up only in
        // onCreate, so onCreate must run before taps or updates can work.
        LayoutInflater.from(context).inflate(R.layout.theme_category_view, this, true);
    }

    @Override
    protected final void onCreate() {
        gridView = (GridView) findViewById(R.id.gridview_icontheme);
        gridView.setOnItemClickListener(this);

        adapter = new IconStyleAdapter(context);
        gridView.setAdapter(adapter);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// The cell view's tag must be Serializable, or this cast throws.
    	Serializable data = (Serializable) view.getTag();
    	
    	Intent intent = new Intent(getContext(), ThemeEachCategoryActivity.class);
        intent.putExtra("wallpaper_data", data);

        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    @Override
    public final void update() {
        // The adapter is null until onCreate runs, so an earlier update does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
