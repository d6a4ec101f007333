/*
 * Shows ad media in one of its inflated children: an image loaded by Picasso, a local video file,
 * or a local image inside a WebView. onFinishInflate looks up the children by id and registers
 * this view as the video player's listener, so the load methods must only be called after
 * inflation. Each load method makes its own child visible, and none of them hides the others.
 */
package com.garnolia.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravinor.launcher.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.MalformedURLException;

public class MediaView extends ConstraintLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private ImageView imageView;
    private VideoView videoView;
    private WebView webView;


    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A local file takes precedence over the URL; with no file and an empty URL nothing is shown.
     */
    public void loadImage(String url, File file) {
        if (file != null) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(file).into(imageView, null);
        } else if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(url).into(imageView, null);
        }
    }

    public void playVideo(File file) {
        // A null or nonexistent file is ignored, leaving the video view as it was.
        if (file != null && file.exists()) {
            videoView.setVideoPath(file.getAbsolutePath());
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        }
    }

    public void showWebImage(File file) {
        if (file != null && file.exists()) {
            try {
                // The file URL serves both as the img source and as the base URL of the page, so
                // the WebView resolves the picture as a local file.
                String str = file.toURL().toString();
                webView.setVisibility(View.VISIBLE);
                webView.setBackgroundColor(Color.BLACK);
                webView.getBackground().setAlpha(255);
                WebSettings webSettings = webView.getSettings();
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                // width 100% stretches the picture to the WebView's width, and the body margins
                // are set to zero.
                String html = "<html>" +
                        "<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">" +
                        "<div>" +
                        "<img style=\"-webkit-user-select: none;margin: auto;cursor: zoom-out;\" src=\"" + str + "\" width=\"100%\" />" +
                        "</div>" +
                        "</body></html>";
                webView.loadDataWithBaseURL(str, html, "text/html", "utf-8", null);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.img);
        GifView gifImage = (GifView) findViewById(R.id.gifImg);
        videoView = (VideoView) findViewById(R.id.video);
        webView = (WebView) findViewById(R.id.web);

        // This view receives the video player's callbacks, which take no action.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means the error is not handled here, so the MediaPlayer goes on to call
        // onCompletion.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}
