/*
 * Drives the finger-slide animation loop: each run redraws the view and reposts itself after 10 ms
 * while particles remain, otherwise stops the animation.
 */
package com.lib.liveeffect.fingerslideanim;

final class FingerSlideAnimRunnable implements Runnable {

    final FingerSlideAnimView view;

    FingerSlideAnimRunnable(FingerSlideAnimView v) {
        view = v;
    }

    @Override
    public final void run() {
        view.postInvalidate();
        if (view.particles.size() > 0) view.postDelayed(view.animRunnable, 10);
        else
            view.stopAnim();
    }
}
