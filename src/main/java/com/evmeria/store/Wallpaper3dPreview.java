/*
 * Shows a 3D wallpaper item in a GL preview with two parallax sensitivity bars and an apply
 * button. Items of type 1001 carry their picture URLs and are shown at once. Other items are
 * downloaded by a task that reports back through the handler, which then stores the URL list and
 * reveals the GL view. In launcher mode the earlier preview list is cached on entry and restored
 * on exit unless an apply left a change pending. Outside launcher mode, onResume checks whether
 * the system switched to this app's wallpaper.
 */
package com.evmeria.store;

import com.dravinor.launcher.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.evmeria.store.view.PreviewGLSurfaceView;

import app.wallpaper.PrefsUtil;
import app.wallpaper.ToastCompat;
import app.wallpaper.WallpaperPaths;
import ui.graphics.LoadingDialog;
import bean.ImageItem;
import task.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Wallpaper3dPreview extends AppCompatActivity {
    private SeekBar xSeekBar, ySeekBar;
    /**
     * Parallax factors from 0 to 1, updated by the seek bar listeners.
     */
    float sensitivityX, sensitivityY;

    Context appContext;
    PreviewGLSurfaceView glView;

    ArrayList<String> picUrls = new ArrayList<>();
    DownloadTask downloadTask;
    WallpaperManager wallpaperManager;
    /**
     * Set when an apply starts. onResume reads it to confirm a system wallpaper change, and
     * onDestroy reads it to keep rather than restore the preview list.
     */
    boolean wallpaperChangePending = false;

    ImageItem wallpaperBean = null;
    SharedPreferences prefs;

    private int wallpaperType;
    /**
     * True when the store's launcher flag is set or the app runs under one of two fixed package
     * names; apply then only saves the preview list.
     */
    boolean isLauncherMode;

    private TextView applyButton;
    private LoadingDialog progressDialog;
    ImageView previewImage;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Message 3 follows a finished download: the task's URLs replace the list and
                    // are saved as the preview list before the GL view is shown.
                    picUrls = downloadTask.getPicUrls();
                    PrefsUtil.saveList(picUrls, prefs, "picPreURL");
                    glView.setVisibility(View.VISIBLE);
                    // The static image is hidden 500 ms after the GL view appears, the same delay
                    // used for items shown at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            previewImage.setVisibility(View.GONE);
                        }
                    }, 500L);
                    dismissProgressDialog(Wallpaper3dPreview.this);
                    break;
                // Message 4 only shows a network error toast.
                case 4:
                    ToastCompat.makeSafeToast(Wallpaper3dPreview.this, 1, "Network error, please try again later").show();
                    break;
            }
        }
    };
    /**
     * Preview list saved on entry in launcher mode and written back by onDestroy when no apply is
     * pending.
     */
    private ArrayList cachedPicUrls = new ArrayList();

    /**
     * Dismisses the loading dialog unless the activity behind its context is finishing, and drops
     * the reference either way so that later calls do nothing. The dialog's context must be a
     * ContextWrapper or the cast throws.
     */
    static void dismissProgressDialog(Wallpaper3dPreview preview) {
        Dialog dialog = preview.progressDialog;
        if (dialog != null) {
            Context wrapper = ((ContextWrapper) dialog.getContext()).getBaseContext();

            if (!(wrapper instanceof Activity) || !((Activity) wrapper).isFinishing()) {
                preview.progressDialog.dismiss();
            }
            preview.progressDialog = null;
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(3473379);

        setContentView(R.layout.wallpaper_preview);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        appContext = getApplicationContext();
        wallpaperManager = WallpaperManager.getInstance(appContext);

        glView = (PreviewGLSurfaceView) findViewById(R.id.render_view);

        Bundle bundle = getIntent().getExtras();
        Object object = bundle.get("WallpaperBean");
        if (object instanceof ImageItem) {
            wallpaperBean = (ImageItem) object;
        }
        wallpaperType = wallpaperBean.getType();
        // The type is saved on every open, while WALLPAPER_SET_TYPE changes only after a
        // successful apply; comparing the two below decides whether the button starts as Applied.
        prefs.edit().putInt("WALLPAPER_TYPE", wallpaperType).commit();

        sensitivityX = PrefsUtil.getParallaxSensitivityX(this);
        sensitivityY = PrefsUtil.getParallaxSensitivityY(this);

        xSeekBar = findViewById(R.id.seekbar_sensitivity_h);
        ySeekBar = findViewById(R.id.seekbar_sensitivity_v);

        xSeekBar.setMax(20);
        // Position is the factor times 20, truncated, so a stored 0.37 gives position 7.
        xSeekBar.setProgress((int)(20 * sensitivityX));
        glView.setSensitivityX(sensitivityX);
        xSeekBar.setOnSeekBarChangeListener(new ParallaxXListener(this));

        ySeekBar.setMax(20);
        ySeekBar.setProgress((int)(20 * sensitivityY));
        glView.setSensitivityY(sensitivityY);
        ySeekBar.setOnSeekBarChangeListener(new ParallaxYListener(this));

        isLauncherMode = wallpaper3dStoreMain.launcherMode;
        if (TextUtils.equals(getPackageName(), "launcher.d3d.launcher") || TextUtils.equals(getPackageName(), "launcher.d3d.effect.launcher")) {
            isLauncherMode = true;
        }

        if (isLauncherMode)
        {
            // Remember the current preview list so it can be restored when leaving without applying
            PrefsUtil.loadList(cachedPicUrls, prefs, "picPreURL");
        }

        if (wallpaperBean != null) {
            // These items already hold their URLs, so no download or loading dialog is needed.
            if (wallpaperBean.getType() == 1001) {
                picUrls.clear();
                picUrls.addAll(wallpaperBean.picUrls);

                PrefsUtil.saveList(picUrls, prefs, "picPreURL");
                glView.setVisibility(View.VISIBLE);
                handler.postDelayed(new HidePreviewImageRunnable(this), 500L);
            }
            else
            {
                File file = getExternalFilesDir(null);
                // With no external files directory, no download starts and no dialog is shown.
                if (file == null) {
                    ToastCompat.makeSafeToast(appContext, 0, "SD Card not ready").show();
                } else {
                    progressDialog = new LoadingDialog(Wallpaper3dPreview.this);
                    progressDialog.setMessage("Loading");
                    progressDialog.setProgressStyle(0);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    progressDialog.setOnCancelListener(new PreviewCancelListener(this));

                    String materialURL = wallpaperBean.getDownloadUrl();
                    String previewPath = file.getPath() + File.separator + WallpaperPaths.wallpaperDir;
                    downloadTask = new DownloadTask(materialURL, previewPath, wallpaperBean.getName(), this, handler, progressDialog);
                    downloadTask.execute();
                }
            }

            previewImage = (ImageView) findViewById(R.id.iv_wallpaper);

            // A type 1001 item without a preview URL uses a drawable looked up by name; an unknown
            // name gives 0, and the image keeps what the layout set.
            if (TextUtils.isEmpty(wallpaperBean.getPreviewUrl()) && wallpaperBean.getType() == 1001) {
                String drawableName = wallpaperBean.getDrawableName();
                int resId = appContext.getResources().getIdentifier(drawableName, "drawable", appContext.getPackageName());
                if (resId != 0) {
                    previewImage.setImageResource(resId);
                }
                previewImage.setVisibility(View.VISIBLE);
            } else {
                Glide.with(appContext).load(wallpaperBean.getPreviewUrl()).into(previewImage);
            }

            applyButton = (TextView) findViewById(R.id.btn_apply);
            applyButton.setText("Apply");
            applyButton.setOnClickListener(new ApplyClickListener(this));

            // The button starts as Applied when this app's live wallpaper is active and the last
            // applied type equals this item's type; a missing entry reads as -1.
            if (wallpaperManager.getWallpaperInfo() != null) {
                if (wallpaperManager.getWallpaperInfo().getPackageName().equals(appContext.getPackageName()) && wallpaperType == prefs.getInt("WALLPAPER_SET_TYPE", -1)) {
                    applyWallpaperState();
                }
            }
        }
    }

    /**
     * Runs after a successful apply. On API 24 and above it calls LockWallpaper.clear and logs any
     * IOException. It then gives the button the second ripple background, labels it Applied and
     * removes its listener so the item cannot be applied again.
     */
    final void applyWallpaperState()
    {
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                LockWallpaper.clear(wallpaperManager);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (applyButton != null) {
            applyButton.setBackground(getResources().getDrawable(R.drawable.ripple_button2));
            applyButton.setText("Applied");
            applyButton.setOnClickListener(null);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        glView.release();

        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }

        // Leaving launcher mode without applying undoes the preview: the cached list is restored,
        // or the preview list is cleared when nothing was cached.
        if (isLauncherMode && !wallpaperChangePending)
        {
            if (cachedPicUrls.size() > 0) {
                PrefsUtil.saveList(cachedPicUrls, prefs, "picPreURL");
            } else {
                PrefsUtil.clearPicUrls(this);
            }
        }
    }

    @Override
    protected final void onPause() {
        glView.onPause();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        glView.onResume();
        super.onResume();

        // The pending flag is consumed once on return from the system screen. The type is recorded
        // and the button updated only if this app's live wallpaper is now active, so backing out
        // changes nothing.
        if (!isLauncherMode && wallpaperChangePending)
        {
            wallpaperChangePending = false;
            if (wallpaperManager.getWallpaperInfo() != null) {
                if (wallpaperManager.getWallpaperInfo().getPackageName().equals(appContext.getPackageName())) {
                    ToastCompat.makeSafeToast(this, 0, "set wallpaper successfully").show();
                    prefs.edit().putInt("WALLPAPER_SET_TYPE", wallpaperBean.getType()).commit();
                    applyWallpaperState();
                }
            }
        }
    }
}
