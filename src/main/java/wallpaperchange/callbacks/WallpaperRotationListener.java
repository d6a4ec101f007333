/*
 * Animator update listener that copies each animated value onto the rotation of the fragment's
 * mNextImage view.
 */
package wallpaperchange.callbacks;

import android.animation.ValueAnimator;

import com.dravinor.launcher.wallpaperchange.fragment.WallpaperChangeFragment;

public final class WallpaperRotationListener implements ValueAnimator.AnimatorUpdateListener {
    public final WallpaperChangeFragment fragment;

    public WallpaperRotationListener(WallpaperChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast throws ClassCastException unless the animator produces Float values, as ofFloat
        // animators do.
        float rotation = (Float) animation.getAnimatedValue();
        this.fragment.mNextImage.setRotation(rotation);
    }
}
