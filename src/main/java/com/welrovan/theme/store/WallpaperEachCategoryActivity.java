/*
 * Shows, in a grid, the wallpapers from WallpaperStorage's config whose thumbnailName matches the
 * category string passed in the wallpaper_data extra. The list instance lasts for the whole
 * activity and is shared with WallpaperGridAdapter, so loadWallpapers refills it in place. A
 * receiver for the online-action broadcast is registered in onCreate and unregistered in
 * onDestroy. Tapping a cell sends the cell's tag to the cropper or to WallpaperSetActivity,
 * depending on WallpaperTabActivity.isWinnerLauncher.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.launcher.R;
import com.umeng.analytics.MobclickAgent;

import app.theme.list.WallpaperGridAdapter;
import app.theme.WallpaperDataBeans;
import app.net.NetUtils;
import app.wallpaper4.ToastUtils;
import app.wallpaper4.WallpaperStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class WallpaperEachCategoryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int DEFAULT_INDEX = 0;
    private ProgressDialog progressDialog;
    Handler handler = new Handler();
    ArrayList wallpapers;
    private LinearLayout backLayout;
    private GridView gridView;
    private BroadcastReceiver receiver;
    WallpaperGridAdapter adapter;
    private TextView titleView;
    private String category;
    /**
     * Holds the string returned by readConfigFile, which loadWallpapers parses; null or empty
     * means nothing was read.
     */
    private String cacheKey;

    /**
     * The loading dialog is created only when no dialog exists yet, no config text was read and
     * the list is empty; without network a toast is shown instead. After reloading, the dialog is
     * dismissed only if config text is now present; otherwise it stays up.
     */
    public final void refreshWallpapers() {
        if (progressDialog == null && cacheKey == null && wallpapers.size() == 0) {
            if (!NetUtils.hasNetwork()) {
                ToastUtils.showToast(this, Toast.LENGTH_SHORT, "Network is not available, please check").show();
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
                // A WallpaperTimeoutRunnable for this activity is posted on its handler to run
                // after 10 000 ms.
                handler.postDelayed(new WallpaperTimeoutRunnable(this), 10000L);
            }
        }
        loadWallpapers();
        BaseAdapter baseAdapter = adapter;
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing() && cacheKey != null) {
            dismissProgress(this);
        }
    }

    static void dismissProgress(WallpaperEachCategoryActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    protected final void onCreate(Bundle savedInstanceState) {
        // Storage directories are created before anything reads the config file.
        WallpaperStorage.createDirectories();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_layout_0243);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        ImageView local_title = (ImageView) findViewById(R.id.store_id_066e);
        backLayout = (LinearLayout) findViewById(R.id.store_id_0203);
        titleView = (TextView) findViewById(R.id.store_id_066f);
        gridView = (GridView) findViewById(R.id.store_id_03f6);
        category = (String) getIntent().getSerializableExtra("wallpaper_data");
        titleView.setText(category);
        loadWallpapers();
        gridView.setOnItemClickListener(this);
        backLayout.setOnClickListener(this);
        // On first creation adapter is still null, so nothing is recycled.
        WallpaperGridAdapter local_adapter = adapter;
        if (local_adapter != null) {
            local_adapter.recycle();
        }
        adapter = new WallpaperGridAdapter(this, wallpapers);
        gridView.setAdapter(adapter);
        receiver = new WallpaperCategoryReceiver(this);
        registerReceiver(receiver, new IntentFilter("com.welrovan.theme_WALLPAPER_ONLINE_ACTION"));
    }

    private void loadWallpapers() {
        if (wallpapers != null) {
            wallpapers.clear();

        } else {
            wallpapers = new ArrayList();
        }

        cacheKey = null;

        cacheKey = WallpaperStorage.readConfigFile();
        if (cacheKey != null && cacheKey.length() != 0) {
            // Parsed items are copied into the existing list instance, so an adapter made earlier
            // sees them; refreshWallpapers relies on notifyDataSetChanged only.
            ArrayList local_wallpapers = WallpaperStorage.parseWallpapers(cacheKey);
            wallpapers.addAll(local_wallpapers);
            // Matching is case-insensitive against the trimmed category, so a category of " Nature
            // " keeps items whose thumbnailName is "nature". The stored names are not trimmed.
            for (Iterator<WallpaperDataBeans> iterator = wallpapers.iterator(); iterator.hasNext(); ) {
                WallpaperDataBeans data = iterator.next();
                if (!data.thumbnailName.equalsIgnoreCase(category.trim())) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * super is skipped only for a RESULT_OK result that has null data.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onClick(View view) {
        int viewId = view.getId();
        int idLocalBack = R.id.store_id_0203;
        if (viewId == idLocalBack) {
            finish();
        }

    }

    /**
     * Unregisters the receiver from onCreate; adapter is always set by onCreate, so it is non-null
     * here.
     */
    protected final void onDestroy() {
        super.onDestroy();
        wallpapers.clear();
        adapter.recycle();
        unregisterReceiver(receiver);

    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        if (WallpaperTabActivity.isWinnerLauncher) {
            intent.setClass(this, WallpaperCropperActivity.class);
        } else {
            intent.setClass(this, WallpaperSetActivity.class);
        }

        // The cell's tag must be Serializable or this cast throws; request code 1 is not checked
        // in onActivityResult.
        intent.putExtra("wallpaper_data", (Serializable) view.getTag());
        startActivityForResult(intent, 1);

    }

    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    protected final void onStop() {
        super.onStop();

    }
}
