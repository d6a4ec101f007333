/*
 * An overshoot curve for the pickers' pop-up that maps 0 to 0 and 1 to 1 with a tension of 1.5.
 */
package anim;

import android.view.animation.Interpolator;

/**
 * The pickers' pop-up motion: starts fast, runs a little past the end and settles back.
 */
public class PopupInterpolator implements Interpolator {

    private static final float TENSION = 1.5f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        // After the shift t runs from -1 to 0; an input of 0.8 becomes -0.2, giving 0.04 * 1.0 + 1
        // = 1.04, just past the end.
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
