/*
 * Sets up the Tower game screen: it configures a GameBridge with allowed URLs, a cache mode and a
 * close callback named tower, then loads the game page through hostUrl.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Tower extends H5GameBrowser {

    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/tower/index.html";

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = getWebView();
        // The bridge here is a local variable, not a field, so nothing in this class keeps it
        // after onCreate returns.
        GameBridge bridge = new GameBridge();
        bridge.setAllowedUrls(new String[] {
                "https://h5-assets.example", "tower", "favicon.ico", "piwik"
        });
        bridge.setCacheMode("Cachemode_Online");
        bridge.setCloseCallback("tower", new TowerCallback(this));
        webView.loadUrl(hostUrl(gameUrl));
    }
}
