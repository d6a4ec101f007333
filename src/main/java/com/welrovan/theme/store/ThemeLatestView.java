/*
 * Hosts the "latest" theme grid as a tab page. onCreate must run before update. It finds the grid,
 * starts a load through HttpTasks.runThen with a ThemeListLoader and a ThemeLatestCallback that
 * both receive this view and a new list, then binds a ThemePreviewAdapter to the themes field.
 * update warns when the list is empty and the network is down, then starts another load and
 * notifies the adapter.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.Toast;

import app.icon.ShapeUtils;
import app.net.HttpTasks;
import app.net.NetUtils;
import app.wallpaper4.ToastUtils;

import com.dravinor.launcher.R;

import java.util.ArrayList;

public class ThemeLatestView extends TabView {
    ThemePreviewAdapter adapter;
    private GridView gridView;
    /**
     * Final, so the adapter created in onCreate stays bound to this one list for the view's
     * lifetime.
     */
    final ArrayList themes = new ArrayList<>();
    final Activity activity;

    int themeIndex;
    int positionCounter;

    public static final int DEFAULT_INDEX = 0;
    public ThemeLatestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeLatestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.themeIndex = DEFAULT_INDEX;
        // The context must be an Activity; any other context makes this cast throw.
        this.activity = (Activity) context;
        LayoutInflater.from(activity).inflate(R.layout.tab_theme_latest, this, true);
    }

    public final void initThemeData() {
        // Each load gets its own new list, separate from the themes field.
        ArrayList list = new ArrayList<>();
        HttpTasks.runThen(
                new ThemeListLoader(this, list),
                new ThemeLatestCallback(this, list));
    }

    @Override
    protected final void onCreate() {
        gridView = findViewById(R.id.theme_grid_view);
        initThemeData();

        this.adapter = new ThemePreviewAdapter(activity, themes);
        this.adapter.pauseImageLoading();
        this.gridView.setNumColumns(activity.getResources().getInteger(R.integer.theme_list_column_count));
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    protected final void onStart() {
    }

    @Override
    protected final void onStop() {
    }

    @Override
    protected final void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public final void update() {
        if (ShapeUtils.isNullOrEmpty(themes)) {
            if (!NetUtils.hasNetwork()) {
                ToastUtils.makeToast(activity, Toast.LENGTH_SHORT, "Network is not available, please check").show();
            }
        }
        // A load starts even when the network check failed; the toast is only a warning.
        initThemeData();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
