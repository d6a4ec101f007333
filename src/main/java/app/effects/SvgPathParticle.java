/*
 * Moves sprites along a path parsed from the SVG path string in pathData, and places them using
 * scaleX, scaleY and offsetY. These fields must be set on the root before its resetY runs, and
 * clearPath empties them. Children copy the root's path. On each update a child sets its progress
 * to trail the parent by 0.06 per place in the parent's list. Since isExpired always returns
 * false, this check never ends the particles.
 */
package app.effects;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;
import app.net.PathParser2;

import java.util.ArrayList;

public final class SvgPathParticle extends Particle
{
    private final ArrayList<Particle> children;
    private SvgPathParticle parent;

    PathMeasure pathMeasure;

    Path path;

    String pathData;
    float scaleX;
    float scaleY;
    float offsetY;

    @Override
    protected boolean isExpired()
    {
        return false;
    }

    protected SvgPathParticle(int[] textureId, int[] width, int[] height)
    {
        super(textureId, width, height);

        children = new ArrayList<>();
    }

    @Override
    protected void randomizeScale()
    {
    }

    @Override
    protected void randomizeVelocity()
    {
        // The root leaves startX and endX as the base class set them.
        if (parent != null)
        {
            startX = parent.startX;
            endX = parent.endX;
        }
    }

    @Override
    protected void resetY()
    {
        if (parent != null)
        {
            startY = parent.startY;
            endY = parent.endY;
            // Shares the parent's Path object, so the parent's resetY must run first.
            path = parent.path;
            pathMeasure = parent.pathMeasure;
        }
        else
        {
            startY = -0.9f;
            endY = androidx.concurrent.futures.a_2.c(random, 0.3f, 0.3f);

            Path path1 = PathParser2.parse(pathData);
            Matrix matrix = new Matrix();
            RectF rct = new RectF();
            path1.computeBounds(rct, false);
            // A point (px, py) ends at (-0.01(px-50), 0.5-0.01(py-50)). Example: (50, 50) becomes
            // (0, 0.5), and (150, 150) becomes (-1, -0.5).
            matrix.setScale(0.01f, 0.01f, 50 , 50);
            matrix.postTranslate(-50, -50.5f);
            matrix.postRotate(180);
            path1.transform(matrix);

            path = path1;
        }

        // Runs for both branches. A child still reads the parent's measure in updatePosition.
        pathMeasure = new PathMeasure(path, false);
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
            // Example: parent at 0.3 and index 4 gives 0.3 - 0.30 = 0, so the sprite sits at the
            // path start.
            int index = parent.children.indexOf(this);

            // each child trails the parent along the path
            progress = Math.max(0, parent.progress -
                    (float) (index + 1) * 0.06f);

            parent.pathMeasure.getPosTan(parent.pathMeasure.getLength() * progress, position, null);

            // aspectRatio / 0.5 doubles aspectRatio. Example: px 0.5, aspectRatio 0.5 and scaleX 1
            // give x 0.5.
            currentX = aspectRatio / 0.5f * position[0] * scaleX;
            currentY = position[1] * scaleY + offsetY;
        }
        else
        {
            pathMeasure.getPosTan(pathMeasure.getLength() * progress, position, null);

            currentX = aspectRatio / 0.5f * position[0] * scaleX;
            currentY = position[1] * scaleY + offsetY;
        }

        if (offsetInterpolator != null)
        {
            final float interest = offsetInterpolator.getInterpolation(progress);

            currentOffset = lerp(startOffset, endOffset, interest);
        }
    }

    @Override
    protected void updateScale()
    {
            // randomizeScale does nothing, so this keeps whatever startScale the base class set.
            currentScale = startScale;
    }

    @Override
    protected void randomizeRotation()
    {

    }

    public final void addChild(SvgPathParticle particle)
    {
        children.add(particle);
    }

    public final void setParent(SvgPathParticle particle)
    {
        this.parent = particle;
    }

    public final void clearPath()
    {
        // scaleX and scaleY become 0, so positions collapse to x 0 and y offsetY until new values
        // are set.
        pathData = null;

        scaleX = 0;
        scaleY = 0;
        offsetY = 0;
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
            minLifetime = parent.minLifetime;
            maxLifetime = parent.maxLifetime;
        }
        else
        {
            // Children copy this range of 3000 to 5000 through the parent branch.
            minLifetime = 3000;
            maxLifetime = 5000;
        }
    }
}
