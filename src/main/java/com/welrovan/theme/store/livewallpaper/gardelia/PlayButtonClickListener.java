/*
 * Handles taps on the video preview's action button: while the activity's video player is playing
 * it applies the previewed video as wallpaper, and otherwise it starts a download. To apply, it
 * asks WallpaperManager whether the current live wallpaper comes from this app's package. If it
 * doesn't, the video path and name are saved and the helper sets the live wallpaper. If it does,
 * the same values are saved, the running wallpaper is told to switch through a broadcast, and the
 * thumbnail may be downloaded again. Both apply branches show a toast and finish the activity.
 */
package com.welrovan.theme.store.livewallpaper.gardelia;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.view.a_2;


import app.wallpaper.store.FileDownloadTask;
import app.wallpaper.store.WallpaperPaths;
import app.gardelia.WallpaperUtils;
import app.wallpaper4.ToastUtils;

import com.welrovan.theme.store.KKStoreTabHostActivity;
import com.dravinor.launcher.R;

import java.io.File;

final class PlayButtonClickListener implements View.OnClickListener {
    final VideoPreviewActivity activity;

    @Override
    public final void onClick(View view) {
        // The player's playing state alone picks the branch: playing means apply, not playing
        // means download.
        if (activity.videoPlayer.isPlaying()) {
            boolean isSelected;
            Context thisface = this.activity;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(thisface.getApplicationContext());
            WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
            // getWallpaperInfo returns null while a static image wallpaper is set, so that case
            // counts as not ours and goes through setLiveWallpaper.
            isSelected = wallpaperInfo != null
                    && wallpaperInfo.getPackageName().equals(thisface.getPackageName());

            if (!isSelected) {
                int res;
                // The path and name are saved before setLiveWallpaper runs, so they are already in
                // place when the wallpaper is set.
                WallpaperUtils.saveVideoPath(this.activity.previewActivity, this.activity.videoPath);
                WallpaperUtils.saveVideoName(this.activity.previewActivity, activity.videoName);
                activity.wallpaperHelper.setLiveWallpaper(activity.previewActivity);
                res = R.string.wallpaper_set_notification;
                ToastUtils.makeText(activity.previewActivity, res, 1).show();
                this.activity.finish();
            } else {
                int res;
                WallpaperUtils.saveVideoPath(this.activity.previewActivity, this.activity.videoPath);
                WallpaperUtils.saveVideoName(this.activity.previewActivity, this.activity.videoName);
                // Our wallpaper is already running, so once the new video is saved a
                // package-scoped broadcast tells it to switch videos without going through the
                // picker.
                Intent intent = new Intent("change_video");
                intent.setPackage(this.activity.getPackageName());
                this.activity.sendBroadcast(intent);
                // The thumbnail refresh only happens when a thumbnail URL is known; displayName is
                // loaded with that URL and later serves as the download source.
                if (this.activity.thumbUrl != null) {
                    String thumbUrl = this.activity.thumbUrl;
                    String videoName = this.activity.videoName;
                    WallpaperPaths item = new WallpaperPaths("type_video_wallpaper", videoName);
                    item.displayName = thumbUrl;
                    // Replace the old thumbnail with a freshly downloaded one
                    String oldThumbPath = item.getThumbPath();
                    File oldThumb = new File(oldThumbPath);
                    if (oldThumb.exists()) {
                        oldThumb.delete();
                    }
                    // The target directory is built from storagePath, the platform file separator
                    // and the fixed thumb subfolder.
                    String thumbDir = a_2.i(new StringBuilder().append(KKStoreTabHostActivity.storagePath),
                            File.separator, ".ThemePlay/wallpaper/thumb");
                    String thumbName = item.getStyle() + item.getWallpaperName() + ".png";
                    try {
                        // Any exception from starting the task is swallowed, so the toast and
                        // finish below still run.
                        new FileDownloadTask(item.displayName, thumbDir, thumbName).execute(new Void[0]);
                    } catch (Exception e) {}
                }
                res = R.string.wallpaper_setting_success;
                ToastUtils.makeText(activity.previewActivity, res, 1).show();
                this.activity.finish();
            }
        } else {
            activity.downloadButton.setClickable(false);
            // The download button stops taking clicks before the download starts and the click
            // event is reported.
            VideoPreviewActivity.startDownload(this.activity);
            app.util.WallpaperUtils.reportEvent(activity.getApplicationContext(), "video_wp_click_download");
        }
    }

    /**
     * Every value the listener reads, such as paths, names, views and the helper, comes through
     * this one activity reference.
     */
    PlayButtonClickListener(VideoPreviewActivity activity) {
        this.activity = activity;
    }
}
