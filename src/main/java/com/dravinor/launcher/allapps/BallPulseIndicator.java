/*
 * Draws three dots in a row that shrink and grow in turn, each scale driven by its own repeating
 * animator. Updates write into scaleFloats and invalidate, and draw reads those scales.
 */
package com.dravinor.launcher.allapps;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.util.UIUtils;

import java.util.ArrayList;

final class BallPulseIndicator extends Indicator {
    private float[] scaleFloats = {1.0F, 1.0F, 1.0F};

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Staggered start delays give the three dots a rippling phase offset.
        final int[] delays = new int[]{120, 240, 360};

        for(int i = 0; i < 3; ++i) {
            // Each dot scales from 1 down to 0.3 and back over 750 ms. A repeat count of -1
            // repeats forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0F, 0.3F, 1.0F);
            scaleAnim.setDuration(750L);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay((long)delays[i]);
            final int finalI = i;
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[finalI] = (Float)animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
            animators.add(scaleAnim);
        }

        return animators;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = UIUtils.dip2px(LauncherApplication.getContext(), 10.0F);
        // Integer division on the bounds: 90x60 bounds give radius 10, first centre x = 45 - 20 =
        // 25, and y = 30. Later centres step by 2 * radius plus a 10dp gap.
        float radius = Math.min(this.drawBounds.width(), this.drawBounds.height()) / 6;
        float x = (float)(this.drawBounds.width() / 2) - radius * 2.0F;
        float y = (float)(this.drawBounds.height() / 2);
        if(canvas != null) {
            // The CLEAR mode wipes the whole canvas before the dots are drawn.
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(clearPaint);
        }

        for(int i = 0; i < 3; ++i) {
            canvas.drawCircle(x + (radius * 2.0F + circleSpacing) * (float)i, y, radius * scaleFloats[i], paint);
        }

    }
}
