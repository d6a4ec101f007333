/*
 * Moves sprites along a quadratic curve and shrinks them as they go. A root particle builds the
 * Path and its PathMeasure. A child, linked by setParent, copies the root's scale, x, y, path and
 * durations, so setParent must come before the reset methods run. On each update a child sets its
 * own progress to trail the parent by 0.13 per place in the parent's list. The list order from
 * addChild therefore sets the lag. The parent ends only after its last child passes 1.1.
 */
package app.effects;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

import java.util.ArrayList;

public final class PathParticle2 extends Particle
{
    private final ArrayList<Particle> children;
    private PathParticle2 parent;

    PathMeasure pathMeasure;

    Path path;

    @Override
    protected boolean isExpired()
    {
        if (parent != null)
        {
            // A child ends exactly when its parent does.
            return parent.isExpired();
        }

        if (children.isEmpty())
        {
            return (age > lifetime);
        }
        else
        {
            // The last child trails the most. With 3 children the parent must pass 1.1 + 3 * 0.13
            // = 1.49.
            return children.get(children.size() - 1).progress > 1.1f;
        }
    }

    protected PathParticle2(int[] textureId, int[] width, int[] height)
    {
        super(textureId, width, height);

        children = new ArrayList<>();
    }

    @Override
    protected void randomizeScale()
    {
        if (parent != null)
        {
            startScale = parent.startScale;
            endScale = parent.endScale;
        }
        else
        {
            startScale = androidx.appcompat.view.a_2.f(random, 0.2f, 0.3f);
            endScale = androidx.appcompat.view.a_2.f(random, 0.3f, startScale + 0.2f);
        }
    }

    @Override
    protected void randomizeVelocity()
    {
        if (parent != null)
        {
            startX = parent.startX;
            endX = parent.endX;
        }
        else
        {
            if (random.nextBoolean())
            {
                // Left to right: start in [-a, -2a/3), end in (a/2, a]. Here a is aspectRatio.
                startX = aspectRatio * ((random.nextFloat() / 3.0f) - 1.0f);
                endX = aspectRatio * (1.0f - (random.nextFloat() / 2));
            }
            else
            {
                // Right to left, the mirror image: start in (2a/3, a], end in [-a, -a/2).
                startX = aspectRatio * (1.0f - (random.nextFloat() / 3.0f));
                endX = aspectRatio * ((random.nextFloat() / 2) - 1.0f);
            }
        }
    }

    @Override
    protected void resetY()
    {
        if (parent != null)
        {
            // Copies the parent's path, so the parent's resetY must run first.
            startY = parent.startY;
            endY = parent.endY;
            path = parent.path;
            pathMeasure = parent.pathMeasure;
        }
        else
        {
            // A fixed start that unitScale does not scale.
            startY = -0.9f;
            endY = androidx.concurrent.futures.a_2.c(random, 0.3f, 0.3f);

            path = new Path();

            path.moveTo(startX, startY);

            final float twoFifthY = endY - startY;
            final float midTwoFifthX = endX - startX;

            // Taken as an absolute x from the origin, not as an offset from startX.
            final float controlX = random.nextFloat() * midTwoFifthX * 0.3f;
            // two values are drawn and discarded
            random.nextFloat();
            // Dropping these draws would shift every later value taken from random.
            random.nextFloat();
            // Puts the control point between 0.3 and 0.6 of the height span.
            final float controlY = (random.nextFloat() * 0.3f + 0.3f) * twoFifthY;

            path.quadTo(controlX, controlY, endX, endY);

            pathMeasure = new PathMeasure(path, false);
        }
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = spinInterpolator.getInterpolation(progress);
    }

    @Override
    protected void resetOffset()
    {
        final float offset;

        if (parent != null)
        {
            // Every child gets the same offset, one more than the parent's.
            offset = parent.startOffset + 1.0f;
        }
        else
        {
            offset = randomFloat(0f, scaleLimit);
        }

        startOffset = offset;
        endOffset = offset;
    }

    @Override
    protected void updateRotation()
    {
        currentRotation = 0;
    }

    @Override
    protected void updatePosition()
    {
        float[] position = new float[2];

        if (parent != null)
        {
            // Example: parent at 0.5 and index 1 gives 0.5 - 0.26 = 0.24. Index 3 would give
            // -0.02, which is clamped to 0 so the child waits at the start.
            int index = parent.children.indexOf(this);

            // each child trails the parent along the path
            progress = Math.max(0, parent.progress -
                    (float) (index + 1) * 0.13f);

            // getPosTan pins the distance to the path length, so progress above 1 holds the sprite
            // at the end.
            parent.pathMeasure.getPosTan(parent.pathMeasure.getLength() * progress, position, null);

            currentX = position[0];
            currentY = position[1];
        }
        else
        {
            pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, null);

            currentX = position[0];
            currentY = position[1];
        }

        // createInterpolators sets this to null, so the block runs only if the field is assigned
        // elsewhere.
        if (offsetInterpolator != null)
        {
            final float interest = offsetInterpolator.getInterpolation(progress);

            currentOffset = lerp(startOffset, endOffset, interest);
        }
    }

    @Override
    protected void updateScale()
    {
        float interpolatedProgress;

        // The first 20% of progress grows from startScale to endScale. The rest shrinks from
        // endScale to 0. Example: progress 0.6 maps to 0.5, which is halfway to 0.
        if (progress < 0.2)
        {
            interpolatedProgress = progress / 0.2f;
            interpolatedProgress = scaleInterpolator.getInterpolation(interpolatedProgress);

            currentScale = lerp(startScale, endScale, interpolatedProgress);
        }
        else
        {
            interpolatedProgress = (progress - 0.2f) / 0.8f;
            interpolatedProgress = scaleInterpolator.getInterpolation(interpolatedProgress);

            currentScale = lerp(endScale, 0.0f, interpolatedProgress);
        }
    }

    @Override
    protected void randomizeRotation()
    {

    }

    public final void addChild(PathParticle2 particle)
    {
        children.add(particle);
    }

    public final void setParent(PathParticle2 particle)
    {
        this.parent = particle;
    }

    @Override
    protected void initialize()
    {
        super.initialize();
    }

    @Override
    protected void createInterpolators()
    {
        LinearInterpolator interpolator = new LinearInterpolator();
        xInterpolator = interpolator;
        yInterpolator = interpolator;
        offsetInterpolator = null;
        scaleInterpolator = interpolator;
        rotationInterpolator = interpolator;

        spinInterpolator = new RangeInterpolator(0.125f, 1.0f);
    }

    @Override
    protected void setDefaultDurations()
    {
        if (parent != null)
        {
            // Children copy the parent's range, 2000 to 4000, so this must run after setParent.
            minLifetime = parent.minLifetime;
            maxLifetime = parent.maxLifetime;
        }
        else
        {
            minLifetime = 2000;
            maxLifetime = 4000;
        }
    }
}
