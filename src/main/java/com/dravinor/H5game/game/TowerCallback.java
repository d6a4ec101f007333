/*
 * Game-over listener bound to one Tower activity; onGameOver closes it by calling finish().
 */
package com.dravinor.H5game.game;

import com.dravinor.H5game.H5GameBrowser;

final class TowerCallback implements H5GameBrowser.GameOverListener {

    final Tower tower;

    TowerCallback(Tower tower) {
        this.tower = tower;
    }

    @Override
    public final void onGameOver() {
        tower.finish();
    }
}
