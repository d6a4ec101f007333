/*
 * Handles taps in the wallpaper picker grid, where the first two slots are fixed actions and the
 * rest map to wallpaperBeans. Slot 0 launches an image chooser with request code 300. Slot 1 sets
 * the current wallpaper as the editor view's background. Later slots mark unsaved changes, then
 * load the chosen image through Glide into a BitmapLoadTarget. They also pass the same uri to
 * AssetCleaner with a MaskingProgressListener for the tapped view.
 */
package com.renmeria;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import app.wallpaper.ui.CachedImageAdapter;
import app.util.WallpaperUtils;
import download.AssetCleaner;
import app.diy.RenmeRiaFiles;
import app.diy.ToastUtil;

final class WallpaperPickListener implements CachedImageAdapter.ItemClickListener {
    final RenmeRiaEdit editor;

    @Override
    public final void onItemClick(int position, View view) {
        // (position == 0 → 打开相册/文档选择)
        // (position == 1 → 将当前壁纸图片交给编辑视图)
        // (position >= 2 → 加载列表中对应的壁纸图片)
        if (position == 0) {
            // 部分品牌/机型使用文档选择器，其余使用相册选择
            String brand = Build.BRAND;
            String model = Build.MODEL;
            try {
                Intent intent;
                if (brand.equalsIgnoreCase("Huawei") || brand.equalsIgnoreCase("Honor")
                        || model.equalsIgnoreCase("Redmi Note 3") || model.equalsIgnoreCase("Galaxy Grand Prime")
                        || model.equalsIgnoreCase("Lenovo K8 Note") || model.equalsIgnoreCase("Galaxy J7")) {
                    intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                } else {
                    intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                // The result returns to the editor's onActivityResult with request code 300.
                // Returning here skips the toast below.
                editor.startActivityForResult(intent, 300);
                return;
            } catch (Exception e) {
                // 没有可处理的相册应用，下面给出提示
            }
            // Reached only when building or launching the intent threw, for example
            // ActivityNotFoundException when no app can handle it.
            Toast toast = Toast.makeText(editor, "No Gallery app found", Toast.LENGTH_SHORT);
            int sdk = Build.VERSION.SDK_INT;
            // Android 7.0 / 7.1 上的 Toast 兼容处理
            if (sdk == 24 || sdk == 25) {
                ToastUtil.fixToastHandler(toast);
            }
            toast.show();
        } else if (position == 1) {
            if (editor.editorView != null) {
                editor.editorView.setBackground(RenmeRiaFiles.getCurrentWallpaperBitmap(editor));
            }
        } else {
            // Position p reads wallpaperBeans[p - 2]. Tapping position 2 loads the first bean, so
            // the list must hold at least position - 1 items.
            WallpaperUtils.reportEvent(editor, "diy_wallpaper_add_wallpaper");
            editor.hasUnsavedChanges = true;

            // SIZE_ORIGINAL on both axes asks Glide for the image at full resolution rather than
            // scaled to a view.
            Glide.with(editor)
                    .load(editor.wallpaperBeans.get(position - 2).uri)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .addListener(new NoOpRequestListener())
                    .into(new BitmapLoadTarget(this));

            String stickerUri = editor.wallpaperBeans.get(position - 2).uri;
            AssetCleaner.load(stickerUri, new MaskingProgressListener(view));
        }
    }

    WallpaperPickListener(RenmeRiaEdit editor) {
        this.editor = editor;
    }
}
