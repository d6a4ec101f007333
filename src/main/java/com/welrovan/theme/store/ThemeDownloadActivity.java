/*
 * Shows one store theme, passed as the serializable theme_data extra, and lets the user download,
 * apply and like it. onCreate fills the pager with one-pixel placeholder bitmaps, one per preview
 * URL, which PreviewLoadTarget replaces as Glide loads each image. The first preview also goes to
 * ThemeBitmapTarget. A theme counts as downloaded when its folder under the icon-shape cache path
 * exists, so the main button either downloads or applies. download fetches the zip on a worker
 * thread and goes back to the UI thread to unpack it; applyTheme saves the theme and broadcasts
 * within this app before finishing.
 */
package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import app.iconshape.IconShapeUtils;
import app.rate.RateDialog;
import app.sort.IconThemeManager;
import app.theme.ThemeDataBeans;
import app.theme.ui.PreviewPagerAdapter;
import app.wallpaper4.ZipExtractTask;

/**
 * A store theme's detail: its previews over a blurred background, likes, and the button that
 * downloads the theme's zip into the theme folder and applies it.
 */
public class ThemeDownloadActivity extends AppCompatActivity {
    static final int REQUEST_ICON_SHAPE = 414;
    ThemeDataBeans themeInfo;
    View contentLayout;
    /**
     * Index i holds preview i. The list is sized in onCreate before any load starts, so load
     * targets can replace entries by index.
     */
    final ArrayList<Bitmap> previewBitmaps = new ArrayList<>();
    int likeCount;
    boolean isLiked;
    TextView likeCountView;
    ImageView likeIcon;
    boolean backPending;
    /**
     * backPending and promptShown gate the one-time prompt in onBackPressed.
     */
    boolean promptShown;
    private Button downloadButton;

    /** Opens the icon-shape picker before a theme is applied; its choice comes back as 414. */
    public static void launchIconShapePicker(Activity activity, String themeName, String packageName) {
        Intent intent = new Intent().setClassName(activity, "com.dravinor.launcher.iconshape.IconShapeSettingActivity");
        intent.putExtra("EXTRA_THEME_NAME", themeName);
        intent.putExtra("EXTRA_THEME_PKG", packageName);
        activity.startActivityForResult(intent, REQUEST_ICON_SHAPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_download);
        // theme_data is a precondition, since every later step reads themeInfo.
        themeInfo = (ThemeDataBeans) getIntent().getSerializableExtra("theme_data");
        contentLayout = findViewById(R.id.theme_download_content);
        ((TextView) findViewById(R.id.theme_download_name)).setText(themeInfo.themeName);
        ViewPager pager = findViewById(R.id.theme_download_pager);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(this, previewBitmaps);
        for (int i = 0; i < themeInfo.themePreviews.size(); i++) {
            // The placeholders make the pager's page count equal the preview count before any
            // image arrives.
            previewBitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        pager.setAdapter(adapter);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < themeInfo.themePreviews.size(); i++) {
            Glide.with(this).load((String) themeInfo.themePreviews.get(i)).into(new PreviewLoadTarget(this, i, adapter, width, height, pager));
        }
        if (!themeInfo.themePreviews.isEmpty()) {
            Glide.with(this).load((String) themeInfo.themePreviews.get(0)).into(new ThemeBitmapTarget(this));
        }
        likeIcon = findViewById(R.id.theme_download_like_icon);
        likeCountView = findViewById(R.id.theme_download_like_count);
        // Like count and like state come from IconThemeManager, keyed by theme name, with the
        // catalogue's theme_like passed in.
        likeCount = IconThemeManager.getThemeLikeNum(this, themeInfo.themeLike, themeInfo.themeName);
        isLiked = IconThemeManager.getThemeIsLike(this, themeInfo.themeName);
        likeCountView.setText(String.valueOf(likeCount));
        likeIcon.setImageResource(isLiked ? R.drawable.store_drawable_036a : R.drawable.store_drawable_0368);
        findViewById(R.id.theme_download_like).setOnClickListener(new LikeClickListener(this));
        findViewById(R.id.theme_download_shape).setOnClickListener(new DownloadClickListener(this));
        downloadButton = findViewById(R.id.theme_download_button);
        // The label is chosen once here; download() changes it after fetching.
        downloadButton.setText(isDownloaded() ? R.string.theme_download_apply : R.string.theme_download_download);
        downloadButton.setOnClickListener(v -> {
            if (isDownloaded()) {
                applyTheme();
            } else {
                download();
            }
        });
    }

    private File themeDir() {
        // The name is trimmed, so " Ocean " and "Ocean" map to the same folder.
        return new File(IconShapeUtils.cachePath + themeInfo.themeName.trim());
    }

    final boolean isDownloaded() {
        // Only a directory counts; a plain file with that name does not.
        return themeDir().isDirectory();
    }

    /** Fetches zip_url into the cache, then unpacks it into the theme folder and applies it. */
    private void download() {
        // Disabling the button stops a second tap from starting another download into the same zip
        // file.
        downloadButton.setEnabled(false);
        downloadButton.setText(R.string.theme_download_downloading);
        themeInfo.isDownloading = true;
        final File zip = new File(getCacheDir(), themeInfo.themeName.trim() + ".zip");
        new Thread(() -> {
            boolean fetched;
            // try-with-resources closes both streams on success and on failure. Any exception,
            // including a malformed URL, marks the fetch as failed.
            try (InputStream in = new URL(themeInfo.imgZipUrl).openStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                fetched = true;
            } catch (Exception e) {
                fetched = false;
            }
            // Copied into a final local so the UI-thread lambda can capture it.
            final boolean ok = fetched;
            runOnUiThread(() -> {
                themeInfo.isDownloading = false;
                downloadButton.setEnabled(true);
                if (!ok) {
                    downloadButton.setText(R.string.theme_download_download);
                    return;
                }
                // ZipExtractTask unpacks into the theme folder, and isDownloaded() is true once
                // that folder exists.
                new ZipExtractTask(this, zip.getPath(), themeDir().getPath()).execute();
                downloadButton.setText(R.string.theme_download_apply);
            });
        }).start();
    }

    /** Makes this theme the launcher's: the apply-theme and accent broadcasts the launcher handles. */
    final void applyTheme() {
        themeInfo.isApply = true;
        IconThemeManager.setThemePackageName(this, themeInfo.themePackageName);
        IconThemeManager.setPrefHadChangeTheme(this);
        Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
        intent.putExtra("EXTRA_THEME_FILE_NAME", themeInfo.themeName);
        intent.putExtra("EXTRA_THEME_PKG", themeInfo.themePackageName);
        intent.putExtra("EXTRA_THEME_NAME", themeInfo.themeName);
        intent.putExtra("theme_data", themeInfo);
        // setPackage limits delivery to this app; the accent broadcast below does the same.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        intent = new Intent(getPackageName() + ".ACTION_UPDATE_ACCENT");
        intent.putExtra("EXTRA_THEME_PKG", themeInfo.themePackageName);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // After the icon-shape picker, back first offers to apply the theme with the new shape.
        if (backPending && !promptShown && isDownloaded()) {
            // Set before the dialog is shown, so the prompt appears once and the next back press
            // goes through to super.
            promptShown = true;
            RateDialog dialog = new RateDialog(this);
            dialog.setCallback(new ThemeDownloadDialogListener(this, dialog));
            dialog.show();
            return;
        }
        super.onBackPressed();
    }
}
