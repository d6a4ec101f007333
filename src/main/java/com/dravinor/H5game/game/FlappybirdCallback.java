/*
 * Game-over listener tied to one Flappybird activity; onGameOver ends that activity by calling
 * finish() on it.
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class FlappybirdCallback implements H5GameBrowser.GameOverListener {

    final Flappybird flappybird;

    FlappybirdCallback(Flappybird flappybird) {
        this.flappybird = flappybird;
    }

    @Override
    public final void onGameOver() {
        flappybird.finish();
    }
}
