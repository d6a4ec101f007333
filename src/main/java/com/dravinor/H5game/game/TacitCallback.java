/*
 * Game-over listener bound to one Tacit activity; onGameOver closes it by calling finish().
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class TacitCallback implements H5GameBrowser.GameOverListener {

    final Tacit tacit;

    TacitCallback(Tacit tacit) {
        this.tacit = tacit;
    }

    @Override
    public final void onGameOver() {
        tacit.finish();
    }
}
