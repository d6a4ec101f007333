/*
 * Runs a live wallpaper that plays a video file in a loop with the sound off. The path comes from
 * the video_path key in the video_path_name preferences, which VideoEngine reads again each time
 * it starts playback. A change_video broadcast makes every engine read the path again and restart.
 * applyWallpaper sends that broadcast when this service is already the active wallpaper, and
 * otherwise opens the system chooser with this service preselected. Each engine owns one
 * MediaPlayer, created once the surface exists and released when the surface or the engine goes
 * away.
 */
package com.welrovan.theme.store.livewallpaper.gardelia;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The video live wallpaper: plays the video saved under video_path in a loop, muted, and
 * switches videos on the change_video broadcast. Its instance methods (usable on an instance
 * made with new) hand the wallpaper to the system's live-wallpaper chooser.
 */
public class GardeLiaService extends WallpaperService {

    static String savedVideoPath(Context context) {
        // Returns null when no video has been saved.
        return context.getSharedPreferences("video_path_name", Context.MODE_MULTI_PROCESS).getString("video_path", null);
    }

    /** Applies the saved video: at once when this wallpaper already runs, else through the chooser. */
    public void applyWallpaper(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // Both package and service class must match, so any other wallpaper, even another one from
        // this app, goes to the chooser instead.
        if (info != null && info.getPackageName().equals(context.getPackageName())
                && info.getServiceName().equals(GardeLiaService.class.getName())) {
            context.sendBroadcast(new Intent("change_video").setPackage(context.getPackageName()));
        } else {
            openLiveWallpaperChooser(context);
        }
    }

    public void setLiveWallpaper(Context context) {
        openLiveWallpaperChooser(context);
    }

    public void openLiveWallpaperChooser(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Preselects this service on the system's live-wallpaper preview screen.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, GardeLiaService.class));
        // The flag is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Falls back to the general chooser when the direct preview action cannot start; the
            // user must then pick this wallpaper by hand.
            context.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    final class VideoEngine extends Engine {
        private MediaPlayer player;
        private SurfaceHolder holder;
        private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                play();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Each engine registers its own receiver, so every live engine restarts on
            // change_video.
            registerReceiver(changeReceiver, new IntentFilter("change_video"));
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
            play();
        }

        void play() {
            String path = savedVideoPath(GardeLiaService.this);
            // Nothing plays until both a surface and a saved path exist; onSurfaceCreated calls
            // this again once a surface arrives.
            if (holder == null || path == null) {
                return;
            }
            // The old player is released first, so only one player ever draws to the surface.
            release();
            try {
                player = new MediaPlayer();
                player.setSurface(holder.getSurface());
                player.setDataSource(path);
                player.setLooping(true);
                player.setVolume(0f, 0f);
                // prepare() is synchronous; a bad path or format throws, the player is released,
                // and nothing plays.
                player.prepare();
                player.start();
            } catch (Exception e) {
                release();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Pauses while the wallpaper is hidden and resumes from the same point when it shows
            // again.
            if (player != null) {
                if (visible) {
                    player.start();
                } else {
                    player.pause();
                }
            }
        }

        private void release() {
            if (player != null) {
                player.release();
                player = null;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            release();
            // Cleared so that a change_video arriving before a new surface exists does nothing.
            this.holder = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pairs with the registration in onCreate.
            unregisterReceiver(changeReceiver);
            release();
        }
    }
}
