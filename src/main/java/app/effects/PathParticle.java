/*
 * Drives particles along one fixed path that PathParser2 parses and then scales into a unit square
 * centered on the origin. Particles can be linked. One with a follower copies that follower's y,
 * alpha and scale and mirrors its x. One with a leader trails the leader, or the leader's
 * follower, along that particle's path, delayed by its index. An unlinked particle walks its own
 * path during the first third of progress, wobbles in scale mid-life and fades near the end.
 */
package app.effects;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import app.effect.RangeInterpolator;
import app.net.PathParser2;

public final class PathParticle extends Particle {

    PathParticle follower;


    PathParticle leader;

    CycleInterpolator wobbleInterpolator;

    PathMeasure pathMeasure;

    Path path;

    /**
     * index sets how far back along the path this trailing particle sits.
     */
    int index = 0;

    /**
     * Scratch array reused for the getPosTan results, holding x then y.
     */
    private float[] destBuffer = new float[2];

    protected PathParticle(int[] resourceIds, int[] widths, int[] heights) {
        super(resourceIds, widths, heights);
    }

    @Override
    protected final void updateScale() {
        if (follower != null) {
            currentScale = follower.currentScale;
        } else if (leader != null) {
            currentScale = leader.currentScale;
        } else {
            // In the wobble window, (progress - 0.35) / 0.175 runs from 0 to 2, which gives two
            // sine periods from CycleInterpolator(1). For example, progress 0.39375 maps to 0.25,
            // sin is 1 and the scale drops from 0.8 to 0.6.
            if (progress > 0.35f && progress < 0.7f) {
                float n = 0.35f;
                float interpolation = wobbleInterpolator.getInterpolation((progress - n) / 0.175f);
                currentScale = startScale - Math.abs(interpolation) * 0.2f;
            } else {
                currentScale = startScale;
            }
        }
    }

    @Override
    protected final void randomizeRotation() {
    }

    @Override
    protected final void randomizeScale() {
        startScale = 0.8f;
        endScale = startScale;
    }


    @Override
    protected final void randomizeVelocity() {
        if (leader == null) {
            startX = 0;
            endX = 0;
        }
    }

    @Override
    protected final void resetY() {
        // Only a particle holding both links skips building a path; every other particle rebuilds
        // pathMeasure on each resetY call.
        if (leader == null || follower == null) {
            startY = 0;
            endY = 0;

            path = PathParser2.parse("M 0.75862068,98.810343 C 7.7692761,97.340619 10.510795,96.821398 17.177067,94.53825 29.602488,90.282637 45.40735,83.1263 56.122852,76.555496 61.550625,72.523091 65.00277,70.377532 70.390315,65.911753 73.132019,63.639132 76.434233,60.41859 80.121531,55.313802 82.3084,52.286243 85.087574,49.303576 86.925174,43.603939 93.408291,23.495418 81.151316,12.56639 69.064856,12.948468 58.463669,13.283594 50.704984,23.227993 50.704984,23.227993");
            Matrix matrix = new Matrix();
            // Map the 0..100 path coordinates to -0.5..0.5
            matrix.setScale(0.01f, 0.01f, 50, 50);
            // Scaling about (50, 50) and then shifting by -50 sends x 100 to 0.5 and x 0 to -0.5.
            matrix.postTranslate(-50, -50);
            path.transform(matrix);

            pathMeasure = new PathMeasure(path, false);
        }
    }

    @Override
    protected final void resetOffset() {
        startOffset = randomFloat(0, scaleLimit);
        endOffset = startOffset;

        PathParticle currentParticle = follower;

        if (currentParticle == null) {
            currentParticle = leader;
        }

        if (currentParticle == null) {
            return;
        }

        // A linked particle takes its follower's offset, or else its leader's, so a linked group
        // shares one offset.
        startOffset = currentParticle.startOffset;
        endOffset = startOffset;
    }

    @Override
    protected final void resetAlpha() {

        if (follower != null) {
            baseAlpha = follower.baseAlpha;
        } else if (leader != null) {
            baseAlpha = leader.getAlpha();
        } else {
            // Unlinked alpha stays full until progress 0.66 and then falls linearly to 0 at
            // progress 1; for example, progress 0.83 gives 0.5.
            baseAlpha = progress < 0.66f ? 1 : (1 - progress) / 0.34f;
        }

    }

    @Override
    protected final void updateRotation() {
        currentRotation = 0;
    }

    @Override
    protected final void updatePosition() {
        if (follower != null) {
            currentX = -follower.currentX;
            currentY = follower.currentY;
        } else if (leader != null) {
            PathParticle currentParticle = leader;

            if (currentParticle.follower != null) {
                currentParticle = currentParticle.follower;
            }

            // With index 0 and the source at progress 0.165, path progress is 0.5 - 0.0971 =
            // 0.4029. Values at or below 0 park the particle at x = -1.
            float progress = Math.min(1, currentParticle.progress / 0.33f) - (index + 1) * 0.09714286f;

            if (progress > 0) {
                currentParticle.pathMeasure.getPosTan(progress * currentParticle.pathMeasure.getLength(), destBuffer, null);
                currentX = aspectRatio / 0.5f * destBuffer[0];

                // When the leader has a follower, the sampled path belongs to that follower, and
                // the leader's own x is mirrored, so the trail is mirrored too.
                if (leader.follower != null) {
                    currentX = -currentX;
                }

                currentY = -destBuffer[1];
            } else {
                currentX = -1;
            }


        } else {
            float pathProgress = Math.min(1, progress / 0.33f);
            pathMeasure.getPosTan(pathProgress * pathMeasure.getLength(), destBuffer, null);
            // Dividing by 0.5 maps the path's x range of -0.5..0.5 onto -aspectRatio..aspectRatio,
            // and y is negated.
            currentX = aspectRatio / 0.5f * destBuffer[0];
            currentY = -destBuffer[1];
        }
    }

    @Override
    protected final void createInterpolators() {
        xInterpolator = new LinearInterpolator();
        yInterpolator = offsetInterpolator = scaleInterpolator = rotationInterpolator = new LinearInterpolator();
        wobbleInterpolator = new CycleInterpolator(1f);

        spinInterpolator = new RangeInterpolator(1 / 8f, 1);
    }

    @Override
    protected final boolean isExpired() {
        if (follower != null) {
            return follower.isExpired();
        } else if (leader != null) {
            return leader.isExpired();
        }

        return age > lifetime;
    }

    @Override
    protected final void setDefaultDurations() {
        minLifetime = 7000;
        maxLifetime = 7000;
    }

    @Override
    protected final void initialize() {
        super.initialize();
    }
}
