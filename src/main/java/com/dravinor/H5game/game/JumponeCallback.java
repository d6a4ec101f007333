/*
 * Game-over listener bound to one Jumpone activity; onGameOver closes it by calling finish().
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class JumponeCallback implements H5GameBrowser.GameOverListener {

    final Jumpone jumpone;

    JumponeCallback(Jumpone jumpone) {
        this.jumpone = jumpone;
    }

    @Override
    public final void onGameOver() {
        jumpone.finish();
    }
}
