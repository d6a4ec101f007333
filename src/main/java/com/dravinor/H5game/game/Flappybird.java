/*
 * Sets up the Flappybird game screen: it takes the base class's WebView, gives a GameBridge a
 * blocked list and an allowed list, registers a close callback under the name flappybird, and
 * loads the game page through hostUrl last.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Flappybird extends H5GameBrowser {

    private Flappybird self;
    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/flappybird/index.html";
    private GameBridge bridge = new GameBridge();

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires this super call, and it runs before getWebView is read.
        super.onCreate(savedInstanceState);

        self = this;
        webView = getWebView();
        bridge.setBlockedUrls(self, new String[] {
                "favicon.ico"
        });
        bridge.setAllowedUrls(new String[] {
                "www.game-mirror.example", "google", "flappybird", "piwik"
        });
        bridge.setCloseCallback("flappybird", new FlappybirdCallback(this));
        webView.loadUrl(hostUrl(gameUrl));
    }
}
