/*
 * Runnable that starts the search view's reveal. The centre x is read from the view's width when
 * it runs, so a width of 720 gives 360.
 */
package com.dravinor.launcher;

/** Starts the search view's reveal from its horizontal middle at the given height. */
final class RevealRunnable implements Runnable {
    private final DrawerSearchView searchView;
    private final int cy;

    RevealRunnable(DrawerSearchView searchView, int cy) {
        this.searchView = searchView;
        this.cy = cy;
    }

    @Override
    public void run() {
        DrawerSearchView.animateReveal(searchView, searchView.getWidth() / 2, cy);
    }
}
