/*
 * Sets up the Plane game screen: a GameBridge gets a one-entry blocked list, an allowed list with
 * the mirror given as an http URL, and a close callback named plane; the game page then loads
 * through hostUrl.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Plane extends H5GameBrowser {

    private Plane self;
    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/plane/index.html";
    private GameBridge bridge = new GameBridge();

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // The super call comes first, as Android requires.
        super.onCreate(savedInstanceState);

        self = this;
        webView = getWebView();
        bridge.setBlockedUrls(self, new String[] {
                "ao.ogg"
        });
        bridge.setAllowedUrls(new String[] {
                "http://www.game-mirror.example", "google", "plane", "piwik"
        });
        bridge.setCloseCallback("plane", new PlaneCallback(this));
        webView.loadUrl(hostUrl(gameUrl));
    }
}
