package com.dravinor.H5game;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Objects;

/**
 * Routes console output, alerts and prompts from the game page; prompts are how the page reports
 * game over to the owning browser.
 */
final class GameChromeClient extends WebChromeClient {

    final H5GameBrowser browser;

    GameChromeClient(H5GameBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (H5GameBrowser.FALSE_FLAG) {
            Objects.toString(consoleMessage.messageLevel());
            consoleMessage.message();
            consoleMessage.sourceId();
            consoleMessage.lineNumber();
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * js alert method
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirms immediately without showing a dialog, so alert() never blocks the game page;
        // returning true stops the default dialog.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // With no listener registered, prompts fall through to the default WebView handling.
        if (browser.closeCallback == null) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // Prompts of the form js://<host>?arg1=gameover signal the end of a game
        Uri uri = Uri.parse(message);
        // Any js: prompt is consumed (returns true) even when host or arg1 do not match, so it
        // never reaches the default dialog; such a prompt is cancelled, so the page goes on.
        if ("js".equals(uri.getScheme())) {
            // A null host in the browser means no js: prompt can trigger game over.
            if (browser.pendingUrl != null && browser.pendingUrl.equals(uri.getAuthority())) {
                if ("gameover".equals(uri.getQueryParameter("arg1"))) {
                    browser.closeCallback.onGameOver();
                    // The result is only confirmed on a real game-over signal.
                    result.confirm(null);
                    return true;
                }
            }
            result.cancel();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
