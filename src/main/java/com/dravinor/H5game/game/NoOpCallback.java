/*
 * Game-over listener whose onGameOver does nothing, leaving the activity open.
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class NoOpCallback implements H5GameBrowser.GameOverListener {

    @Override
    public final void onGameOver() {
    }
}
