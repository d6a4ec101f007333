/*
 * Sets up the Hextris game screen: it configures a GameBridge with blocked and allowed URL lists
 * and a close callback named hextris, then loads the game page through hostUrl as the final step.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Hextris extends H5GameBrowser {

    private Hextris self;
    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/hextris/index.html";
    private GameBridge bridge = new GameBridge();

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        webView = getWebView();
        bridge.setBlockedUrls(self, new String[] {
                "favicon.ico", "piwik", "a.js", "Exo+2"
        });
        // favicon.ico and piwik also appear in the blocked list above, so both lists name them.
        bridge.setAllowedUrls(new String[] {
                "www.game-mirror.example", "203.0.113.10", "favicon.ico", "piwik", "hextris", "google"
        });
        bridge.setCloseCallback("hextris", new HextrisCallback(this));
        webView.loadUrl(hostUrl(gameUrl));
    }
}
