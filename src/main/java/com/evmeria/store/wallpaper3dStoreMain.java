/*
 * Store activity that lists 3D wallpapers. onCreate shows a progress dialog and runs
 * WallpaperLoadTask, which reports back through handler. A result of 1 fills items and the grid,
 * and every message closes the dialog and updates the empty view. Tapping an entry wraps it in
 * OnlineItem and opens Wallpaper3dPreview. start, the prime flag and wallpaperBean are static, so
 * callers can set them before any instance exists.
 */
package com.evmeria.store;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravinor.launcher.R;

import java.util.ArrayList;

import app.task.CacheClearTask;
import app.task.WallpaperLoadTask;
import bean.ImageItem;

/**
 * The 3D parallax wallpaper store: the list from the 3D config (WallpaperLoadTask), each item
 * opening Wallpaper3dPreview. Started from the launcher; with an internal wallpaper it opens
 * that one's preview at once.
 */
public class wallpaper3dStoreMain extends AppCompatActivity {
    public static boolean launcherMode;
    /**
     * Read by start when internal is true, and sent to the preview instead of opening the list.
     */
    public static ImageItem wallpaperBean;
    /**
     * Only ever turned on: start ORs in its argument and onUserGotPrime sets it, so once true it
     * stays true for the process.
     */
    private static boolean primeUser;
    WallpaperLoadTask loadTask;
    /**
     * Replaced as a whole each time a load result arrives.
     */
    private final ArrayList<wallpaper.ImageItem> items = new ArrayList<>();
    private BaseAdapter adapter;
    private ProgressDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the wait, including failures and cache-clear results.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // 5 and 6 come from CacheClearTask: the downloads were removed, or could not be.
            if (msg.what == 5 || msg.what == 6) {
                Toast.makeText(wallpaper3dStoreMain.this, msg.what == 5 ? R.string.wallpaper3d_cache_cleared
                        : R.string.wallpaper3d_cache_clear_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a result of 1 replaces the list; other codes keep what was already shown.
            if (msg.what == 1 && loadTask != null) {
                items.clear();
                items.addAll(loadTask.getWallpapers());
                adapter.notifyDataSetChanged();
            }
            // The empty view follows the list after each message, so a first load that fails shows
            // it.
            findViewById(R.id.wallpaper3d_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /** Opens the store; with an internal wallpaper set in wallpaperBean, its preview instead. */
    public static void start(Context context, boolean isPrime, boolean internal) {
        primeUser |= isPrime;
        Intent intent;
        // Internal mode with no wallpaperBean falls back to the store list.
        if (internal && wallpaperBean != null) {
            intent = new Intent(context, Wallpaper3dPreview.class).putExtra("WallpaperBean", wallpaperBean);
        } else {
            intent = new Intent(context, wallpaper3dStoreMain.class);
        }
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isPrimeUser() {
        return primeUser;
    }

    public static void onUserGotPrime() {
        primeUser = true;
    }

    /** Keeps the last 3D config fetched. */
    public static void saveConfig(Context context, String config) {
        // Written asynchronously under wallpaper3d_config, replacing the previous value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wallpaper3d_config", config).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper3d_store);
        GridView grid = findViewById(R.id.wallpaper3d_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled TextView when given one, otherwise makes a plain one; each
                // cell shows only the name.
                TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(wallpaper3dStoreMain.this);
                wallpaper.ImageItem item = items.get(position);
                // A star is appended when isSelected is true, the same flag OnlineItem carries
                // over as prime.
                name.setText(item.isSelected() ? item.getWallpaperName() + " \u2605" : item.getWallpaperName());
                return name;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, Wallpaper3dPreview.class).putExtra("WallpaperBean", new OnlineItem(items.get(position)))));
        findViewById(R.id.wallpaper3d_refresh).setOnClickListener(new StoreRefreshClickListener(this));
        // The clear task reports back through the same handler as the load.
        findViewById(R.id.wallpaper3d_clear_cache).setOnClickListener(v -> new CacheClearTask(this, handler).execute());
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setOnCancelListener(new StoreCancelListener(this));
        // Shown before the load starts; it closes on the handler's first message or is cancelled
        // through StoreCancelListener.
        loadingDialog.show();
        loadTask = new WallpaperLoadTask(this, handler);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancels the load when the screen goes away.
            loadTask.cancel(true);
        }
    }

    /** A store list entry as the preview reads it: downloaded from its url, prime when tagged. */
    static final class OnlineItem extends ImageItem {
        private final String name;
        private final String url;
        private final String previewUrl;
        private final boolean prime;

        OnlineItem(wallpaper.ImageItem item) {
            name = item.getWallpaperName();
            url = item.getUrl();
            previewUrl = item.getPreviewUrl();
            prime = item.isSelected();
            setType(item.getWallpaperID());
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDownloadUrl() {
            return url;
        }

        @Override
        public String getPreviewUrl() {
            return previewUrl;
        }

        @Override
        public boolean isPrime() {
            return prime;
        }
    }
}
