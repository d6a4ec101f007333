/*
 * Frame layout that fades in whenever a background is set: each call drops alpha to 0, installs
 * the drawable and, for a non-null one, animates alpha back to 1. Both constructors give it a
 * hardware layer, and window insets are ignored.
 */
package com.dravinor.launcher.blur;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.Insettable;

public class LauncherRootBlurView extends FrameLayout implements Insettable {
    public LauncherRootBlurView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // With a hardware layer, the alpha fade recomposites the cached layer instead of redrawing
        // the children on every frame.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public LauncherRootBlurView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Alpha is cleared even for null, so removing the background leaves the view fully
        // transparent until a later non-null call.
        this.setAlpha(0f);
        super.setBackgroundDrawable(background);
        if (background != null) {
            // Fades from the current alpha, 0 after the line above, up to 1 over 268 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1).setDuration(268);
            alpha.setInterpolator(new DecelerateInterpolator());
            alpha.start();
        }
    }

    @Override
    public void setInsets(Rect insets) {

    }
}
