/*
 * Sets up the Jumpone game screen: a GameBridge gets blocked and allowed URL lists, a cache mode
 * and a close callback named jumpone, and the game page loads through hostUrl once these are set.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Jumpone extends H5GameBrowser {

    private Jumpone self;
    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/jumpone/index.html";
    private GameBridge bridge = new GameBridge();

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;
        webView = getWebView();
        bridge.setBlockedUrls(self, new String[] {
                "icons.png", "favicon.ico"
        });
        // This list spells the mirror with an http scheme, where Flappybird and Tacit give only
        // the host.
        bridge.setAllowedUrls(new String[] {
                "http://www.game-mirror.example", "google", "jumpone", "piwik"
        });
        bridge.setCacheMode("Cachemode_Cache");
        bridge.setCloseCallback("jumpone", new JumponeCallback(this));
        webView.loadUrl(hostUrl(gameUrl));
    }
}
