/*
 * Sets up the Nail game screen: a GameBridge gets blocked and allowed URL lists, the
 * Cachemode_Online cache mode and a close callback named nail, then the game page loads through
 * hostUrl.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Nail extends H5GameBrowser {

    private Nail self;
    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/nail/index.html";
    private GameBridge bridge = new GameBridge();

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        webView = getWebView();
        bridge.setBlockedUrls(self, new String[] {
                "bird.png", "favicon.ico"
        });
        bridge.setAllowedUrls(new String[] {
                "http://www.game-mirror.example", "google", "nail", "piwik"
        });
        bridge.setCacheMode("Cachemode_Online");
        // NoOpCallback ignores game over, so this activity is not finished when the game ends.
        bridge.setCloseCallback("nail", new NoOpCallback());
        webView.loadUrl(hostUrl(gameUrl));
    }
}
