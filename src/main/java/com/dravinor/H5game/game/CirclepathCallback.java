/*
 * Game-over listener bound to one Circlepath activity; onGameOver closes that activity by calling
 * its finish().
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class CirclepathCallback implements H5GameBrowser.GameOverListener {

    final Circlepath circlepath;

    CirclepathCallback(Circlepath circlepath) {
        this.circlepath = circlepath;
    }

    @Override
    public final void onGameOver() {
        circlepath.finish();
    }
}
