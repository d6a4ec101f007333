/*
 * Game-over listener bound to one Hextris activity; onGameOver closes it by calling finish().
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class HextrisCallback implements H5GameBrowser.GameOverListener {

    final Hextris hextris;

    HextrisCallback(Hextris hextris) {
        this.hextris = hextris;
    }

    @Override
    public final void onGameOver() {
        hextris.finish();
    }
}
