/*
 * Tests the H5 game browser through the Nail and Circlepath activities. Back opens an exit dialog
 * whose negative button keeps the game and whose positive button finishes it. A JS prompt other
 * than game over is cancelled and reported as handled. The loaded page lies under the server's
 * h5-game path and passes isRequestAllowed.
 */
package com.dravinor.H5game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;

import androidx.appcompat.app.AlertDialog;

import com.dravinor.H5game.game.Circlepath;
import com.dravinor.H5game.game.Nail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;

import java.lang.reflect.Proxy;

import app.net.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class H5GameExitTest {
    /**
     * Sends a back key-down, runs the main looper's pending work so the dialog is shown, and
     * returns the latest dialog cast to AlertDialog.
     */
    private static AlertDialog pressBack(H5GameBrowser game) {
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksToExitAndYesEndsTheGameWhileCancelKeepsIt() {
        Nail game = Robolectric.buildActivity(Nail.class).setup().get();

        // Cancel comes first, so a second back must open a new dialog for the positive button.
        pressBack(game).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        pressBack(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aJsPromptOtherThanGameOverIsAnsweredSoThePageGoesOn() {
        Nail game = Robolectric.buildActivity(Nail.class).setup().get();
        JsPromptResult result = ShadowJsPromptResult.newInstance();
        // The prompt URL asks for the score, not game over; true means the client handled it, and
        // the result must be cancelled.
        assertTrue(new GameChromeClient(game).onJsPrompt(null, "", "js://nail?arg1=score", "", result));
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void aGamesPageComesFromTheServerAndPassesItsFilter() {
        Circlepath game = Robolectric.buildActivity(Circlepath.class).setup().get();
        String page = shadowOf(game.getWebView()).getLastLoadedUrl();
        assertTrue(page.startsWith(NetUtils.serverBase + "/h5-game/circlepath/"));
        // Every call on this proxy returns the page's Uri, so it acts as a request for the loaded
        // page.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(page));
        assertTrue(H5GameBrowser.isRequestAllowed(game, request));
    }
}
