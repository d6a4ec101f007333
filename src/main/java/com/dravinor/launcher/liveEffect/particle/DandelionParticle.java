/*
 * Drives two kinds of particle, chosen by type. Type 0 is a small fixed-width piece that starts
 * from a point set by the type 1 size and drifts past the xMax or yMax edge with random spin. Type
 * 1 stays at one spot near the -xMax, -yMax corner and swings about a custom rotation axis. Both
 * sizes come from the shorter view side; both kinds keep full scale and opacity and reset once
 * activeTime is reached. A type other than 0 or 1 sets no lifetime, width, position or angle here.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.liveEffect.PolylineInterpolator;
import com.dravinor.launcher.liveEffect.TrapezoidInterpolator;

/**
 * 蒲公英
 */
public class DandelionParticle extends Particle {

    /**
     * This curve is used by type 1 only; it is built in initInterpolator and read in updateAngle.
     */
    private Interpolator mAngleInterpolator2;

    protected DandelionParticle(int[] positionRange, int[] zBound, int[] textureRange, int type, int[] previousIndex, boolean spread) {
        super(positionRange, zBound, textureRange, type, previousIndex, spread);
    }

    @Override
    protected void initMaxMinActiveTime() {
        switch (type) {
            case 0:
                minActiveTime = 10 * 1000;
                maxActiveTime = 18 * 1000;
                break;
            case 1:
                minActiveTime = 10 * 1000;
                // Type 1 has a fixed lifetime, with equal minimum and maximum.
                maxActiveTime = 10 * 1000;
                break;
        }
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected void resetFixedWidth() {
        switch (type) {
            case 0:
                fixedWidth = (int) (Math.min(width, height) / 12f);
                break;
            case 1:
                // Type 1 gets three eighths of the shorter side and type 0 a twelfth: for a
                // 1080-wide portrait view, 405 and 90.
                fixedWidth = (int) (Math.min(width, height) * 3 / 8f);
                break;
        }
    }

    @Override
    protected boolean needReset() {
        return currentActiveTime >= activeTime;
    }

    @Override
    protected void initInterpolator() {
        LinearInterpolator interpolator = new LinearInterpolator();
        mXInterpolator = interpolator;
        mYInterpolator = interpolator;
        mScaleInterpolator = interpolator;
        mAngleInterpolator = interpolator;
        mAlphaInterpolator = new TrapezoidInterpolator(1 / 8f);
        // The curve is read only by the type 1 branch of updateAngle; type 0 goes through
        // super.updateAngle instead.
        PolylineInterpolator polylineInterpolator = new PolylineInterpolator(0, 1, 0);
        polylineInterpolator.setInterpolator(new DecelerateInterpolator(), 0);
        polylineInterpolator.setInterpolator(new AccelerateDecelerateInterpolator(), 1);
        mAngleInterpolator2 = polylineInterpolator;
    }

    @Override
    protected boolean isCustomAxisOfRotation() {
        // Only type 1 turns about a custom axis; resetCustomAxisOfRotation fills that axis in for
        // it.
        return type == 1;
    }

    @Override
    protected void resetAxis() {
        axisX = 0;
        axisY = 0;
        axisZ = 1;
    }

    @Override
    protected void resetCustomAxisOfRotation() {
        if (type == 1) {
            customAxisStartX = 0;
            customAxisEndX = 0;
            // For the whole life, the axis point is offset by minus the texture height as
            // converted by getHeightPercentage. The axis direction runs along Z from 0 to 1, so
            // start and end stay equal in X and Y.
            customAxisEndY = customAxisStartY = -getHeightPercentage(getTextureHeight());
            customAxisStartZ = 0;
            customAxisEndZ = 1;
        }
    }

    @Override
    protected void resetStartEndPosition() {
        switch (type) {
            case 0:
                // tempLength0 equals the type 1 fixed width, 405 for a 1080-wide view, so X starts
                // that far in from -xMax. tempHeight0 divides and then multiplies by
                // textureHeight[1], which leaves tempLength0 up to float rounding.
                float tempLength0 = Math.min(width, height) * 3f / 8f;
                float tempHeight0 = tempLength0 / textureHeight[1] * textureHeight[1];
                startX = -xMax + getWidthPercentage((int) tempLength0);
                startY = StringPathUtil.divMulAdd(getHeightPercentage((int) tempHeight0), 2f, 0.8f, -yMax);
                // The exit edge is chosen as in Dandelion2Particle: on true past X = 1.1 times
                // xMax, on false past Y = 1.1 times yMax, with the other coordinate random and
                // built from its max.
                if (mRandom.nextBoolean()) {
                    endX = xMax * 1.1f;
                    endY = StringPathUtil.mulDivAdd(mRandom.nextFloat(), yMax, 4, yMax * 3 / 4F);
                } else {
                    endX = StringPathUtil.mulDivAdd(mRandom.nextFloat(), xMax, 4, xMax * 3 / 4F);
                    endY = yMax * 1.1f;
                }
                break;
            case 1:
                // Type 1 does not move: start and end are equal, one texture size in from the
                // -xMax, -yMax corner.
                startX = endX = -xMax + getWidthPercentage(getTextureWidth());
                startY = endY = -yMax + getHeightPercentage(getTextureHeight());
                break;
        }
    }

    @Override
    protected void updateAlpha() {
        alpha = 1;
    }

    @Override
    protected void updateScale() {
        scale = 1;
    }

    @Override
    protected void resetStartEndAngle() {
        // Type 1 leaves the start and end angles untouched because its angle comes from
        // mAngleInterpolator2 in updateAngle.
        if (type != 0) {
            return;
        }
        startAngle = 0;
        // Type 0 turns one way only, by up to five full turns.
        endAngle = mRandom.nextFloat() * 360 * 5;
    }

    @Override
    protected void updateAngle() {
        switch (type) {
            case 0:
                super.updateAngle();
                break;
            case 1:
                // The curve output is scaled by 10, so a curve value of 0.5 gives an angle of 5.
                angle = 10 * mAngleInterpolator2.getInterpolation(currentProgress);
                break;
        }
    }

    @Override
    protected void resetStartEndScale() {
    }
}
