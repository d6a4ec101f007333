/*
 * Shows a video wallpaper from the thumbnail address, video address and name passed as intent
 * extras; the video lives at GardeLia/<name>.mp4 under the app's external files directory.
 * onCreate wires the button, starts the thumbnail load behind a loading dialog, registers a
 * receiver for the "download_video" broadcast, then calls play. play is the single place that
 * chooses between the download state and the apply state, by checking whether that file exists.
 * The broadcast makes play run again, so a finished download switches the screen to playback
 * without reopening it.
 */
package com.welrovan.theme.store.livewallpaper.gardelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dravinor.launcher.R;

import java.io.File;

import app.gardelia.DownloadTask;
import ui.graphics.LoadingDialog;

/**
 * Previews a video wallpaper: the downloaded video plays, or the thumbnail shows until the
 * button downloads it; once playing, the button applies it through GardeLiaService.
 */
public class VideoPreviewActivity extends AppCompatActivity {
    VideoPreviewActivity previewActivity;
    VideoView videoPlayer;
    DownloadProgressButton downloadButton;
    LoadingDialog loadingDialog;
    GardeLiaService wallpaperHelper;
    String videoPath;
    String videoName;
    String videoUrl;
    String thumbUrl;
    private BroadcastReceiver downloadReceiver;

    /**
     * The extra keys put here must match the getStringExtra keys that onCreate reads back.
     */
    public static void startPreview(Context context, int position, String thumbUrl, String videoUrl, String videoName) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumb_url", thumbUrl);
        intent.putExtra("video_url", videoUrl);
        intent.putExtra("video_name", videoName);
        // Starting an activity from a non-Activity context, such as a service or the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Fetches the video and its thumbnail into files/GardeLia; download_video follows on success. */
    public static void startDownload(VideoPreviewActivity activity) {
        // Reads the activity's fields, so it only works after onCreate has filled videoUrl,
        // thumbUrl, videoName and downloadButton; the empty array passes no execute arguments.
        new DownloadTask(activity, activity.videoUrl, activity.thumbUrl, activity.videoName, activity.downloadButton)
                .execute(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        previewActivity = this;
        wallpaperHelper = new GardeLiaService();
        videoName = getIntent().getStringExtra("video_name");
        videoUrl = getIntent().getStringExtra("video_url");
        thumbUrl = getIntent().getStringExtra("thumb_url");
        // Concatenating the File gives its path as a string; play checks this exact path to decide
        // whether the video is present.
        videoPath = getExternalFilesDir(null) + "/GardeLia/" + videoName + ".mp4";
        videoPlayer = findViewById(R.id.video_preview_player);
        downloadButton = findViewById(R.id.video_preview_button);
        downloadButton.setOnClickListener(new PlayButtonClickListener(this));
        ImageView thumb = findViewById(R.id.video_preview_thumb);
        // Without a thumbnail address no dialog is created, so loadingDialog stays null.
        if (thumbUrl != null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            Glide.with(this).load(thumbUrl).listener(new WallpaperLoadListener(this)).into(thumb);
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                play();
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(downloadReceiver, new IntentFilter("download_video"));
        // Runs last because play reads videoPath and downloadButton, which are both set above.
        play();
    }

    /** Plays the downloaded video, if there is one; the button then applies it. */
    void play() {
        // A missing file leaves the thumbnail showing and the button offering a download.
        if (!new File(videoPath).exists()) {
            downloadButton.setText(R.string.video_preview_download);
            return;
        }
        findViewById(R.id.video_preview_thumb).setVisibility(View.GONE);
        downloadButton.setState(DownloadProgressButton.STATE_NORMAL);
        downloadButton.setClickable(true);
        downloadButton.setText(R.string.video_preview_apply);
        videoPlayer.setVideoPath(videoPath);
        // Looping is set in the prepared callback because the player is only handed over once the
        // video has been prepared.
        videoPlayer.setOnPreparedListener(player -> player.setLooping(true));
        videoPlayer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; stopPlayback then releases the video's player.
        unregisterReceiver(downloadReceiver);
        videoPlayer.stopPlayback();
    }
}
