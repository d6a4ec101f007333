/*
 * Hosts the store's three tab activities in a TabHost, lets the bottom radio group choose among
 * them, and opens the tab the starting intent names. onCreate sets the shared static folders
 * before building the tabs, so they are in place before any tab activity starts. The page number
 * from the intent is handed on to every tab. The activity also owns a broadcast receiver that
 * requests storage permission on the tabs' behalf; it is registered in onCreate and removed in
 * onDestroy.
 */
package com.welrovan.theme.store;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.io.File;

import com.dravinor.launcher.R;

import app.iconshape.IconShapeUtils;
import app.net.StoragePermissions;
import app.wallpaper4.WallpaperStorage;
import display.ScreenMetrics;

/**
 * The store: a tab host whose tabs THEME, MINE and WALLPAPER hold ThemeTabActivity, MineTabActivity
 * and WallpaperTabActivity, switched by the radio buttons at the bottom.
 */
public class KKStoreTabHostActivity extends TabActivity {
    /**
     * Names the tab to open: "MINE" or "WALLPAPER"; anything else, or no extra, opens THEME.
     */
    public static final String EXTRA_TAB = "extra_tab";
    static final String EXTRA_PAGE = "EXTRA_CURRENT_THEME";
    /**
     * Read once when the class loads; every path field below starts from this same
     * external-storage path.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath();
    public static String basePath = ROOT;
    public static String rootPath = ROOT;
    public static String storagePath = ROOT;
    public static String storageRoot = ROOT;
    public static String externalRootPath = ROOT;
    public static boolean isPrime;
    public static boolean sIsPrimeUser;

    ActionBar actionBar;
    TabHost tabHost;
    private BroadcastReceiver storageRequestReceiver;

    public static void start(String tab, Context context, int page) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(EXTRA_PAGE, page);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithTab(String tab, Context context, int page) {
        start(tab, context, page);
    }

    public static void startStoreActivity(String tab, Context context, int page) {
        start(tab, context, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_tab_host);
        ScreenMetrics.init(this);
        // Theme zips unpack under cachePath, static wallpapers under wallpaperDir: the store's
        // folders in the app's external files.
        File files = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; both folders then
        // keep whatever value they already had.
        if (files != null) {
            // cachePath is set only when nothing has set it yet, while wallpaperDir is overwritten
            // on every create.
            if (IconShapeUtils.cachePath == null) {
                IconShapeUtils.cachePath = files.getPath() + "/.ThemePlay/";
            }
            WallpaperStorage.wallpaperDir = files.getPath() + "/wallpaper/";
        }
        actionBar = getActionBar();
        tabHost = getTabHost();
        // run is called directly, not posted, so the tabs exist before onCreate returns and before
        // the receiver is registered.
        new InitTask(this).run();
        // The theme tab asks for storage through this broadcast; the host owns the permission
        // request, as the tabs are children of it.
        storageRequestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Request code 1 identifies this permission request in the activity's result
                // callback.
                StoragePermissions.requestStoragePermission(KKStoreTabHostActivity.this, 1);
            }
        };
        registerReceiver(storageRequestReceiver, new IntentFilter("com.welrovan.theme.REQUEST_STORAGE_INTENT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the destroyed
        // activity.
        unregisterReceiver(storageRequestReceiver);
    }

    /** Builds the three tabs and opens the one the intent names. */
    static final class InitTask implements Runnable {
        final KKStoreTabHostActivity activity;

        InitTask(KKStoreTabHostActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Intent intent = activity.getIntent();
            // -1 when the intent carries no page; it is passed to every tab all the same.
            int page = intent.getIntExtra(EXTRA_PAGE, -1);
            addTab("THEME", ThemeTabActivity.class, page);
            addTab("MINE", MineTabActivity.class, page);
            addTab("WALLPAPER", WallpaperTabActivity.class, page);
            RadioGroup group = activity.findViewById(R.id.store_tab_group);
            group.setOnCheckedChangeListener(new RadioTabListener(this));
            String tab = intent.getStringExtra(EXTRA_TAB);
            // check fires the change listener set just above, which is why the listener is
            // attached before a button is checked.
            if ("MINE".equals(tab)) {
                group.check(R.id.store_id_0389);
            } else if ("WALLPAPER".equals(tab)) {
                group.check(R.id.store_id_0687);
            } else {
                group.check(R.id.store_id_05d8);
            }
        }

        private void addTab(String tag, Class<?> tabActivity, int page) {
            // Every tab's intent carries the same page extra, and its tag doubles as the indicator
            // text.
            Intent content = new Intent(activity, tabActivity).putExtra(EXTRA_PAGE, page);
            activity.tabHost.addTab(activity.tabHost.newTabSpec(tag).setIndicator(tag).setContent(content));
        }
    }
}
