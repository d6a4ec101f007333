/*
 * Sets up the Circlepath game screen: after the base activity is created it takes the base class's
 * WebView, configures a GameBridge with allowed URLs and a close callback named circlepath, then
 * loads the game page through hostUrl as the last step.
 */
package com.dravinor.H5game.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.H5game.H5GameBrowser;

public class Circlepath extends H5GameBrowser {

    private WebView webView;
    private String gameUrl = "https://h5-assets.example/h5-game/circlepath/index.html";
    private GameBridge bridge = new GameBridge();

    public static final int DEFAULT_MODE = 0;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = getWebView();
        bridge.setAllowedUrls(new String[] {
                "https://h5-assets.example", "google", "piwik"
        });
        bridge.setCloseCallback("circlepath", new CirclepathCallback(this));
        webView.loadUrl(hostUrl(gameUrl));
    }
}
