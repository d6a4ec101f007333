/*
 * Game-over listener bound to one Plane activity; onGameOver closes it by calling finish().
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class PlaneCallback implements H5GameBrowser.GameOverListener {

    final Plane plane;

    PlaneCallback(Plane plane) {
        this.plane = plane;
    }

    @Override
    public final void onGameOver() {
        plane.finish();
    }
}
