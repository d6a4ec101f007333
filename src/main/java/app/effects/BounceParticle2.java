/*
 * Moves a sprite in steps of fixed length in a direction kept in velocityScale, and spins it by
 * velocityY on each update. Before each step it places a candidate rect at the new spot and asks a
 * RectPacker whether that rect is blocked. If so, it picks a random new direction with a longer
 * step and tries again, up to 20 times. BounceParticleFactory gives one RectPacker to every
 * particle it builds, so all of them test against the same packer. That packer's area is reset in
 * initialize.
 */
package app.effects;

import android.graphics.RectF;

public final class BounceParticle2 extends Particle
{
    /**
     * Taken from the shared packer in the constructor. Each candidate position is laid out into
     * this same rect.
     */
    private RectF boundingRect;
    private RectPacker bounds2;
    private RectF shapeRect;
    /**
     * Used as the horizontal step length, not as an alpha.
     */
    private float startAlpha;

    @Override
    protected boolean isExpired()
    {
        // Returns false, so this check never ends the particle.
        return false;
    }

    @Override
    protected boolean isFireParticle()
    {
        return true;
    }

    @Override
    protected void onStart()
    {
        // Becomes the rotation added on each update, and its sign is flipped half the time.
        velocityY = androidx.appcompat.view.a_2.f(random, 0.125f, 0.125f);
        if (!random.nextBoolean())
        {
            velocityY = -velocityY;
        }
    }

    @Override
    protected void onReset()
    {
        switch (initialIndex)
        {
            case 0:
                // Example: on a 1080x1920 canvas the minimum is 1080, so index 0 gives 270 and
                // indices 1 to 3 give 360.
                boundWidth = (int) (Math.min(canvasWidth, canvasHeight) * 1.0f / 4.0f);
                break;

            case 1: // left
            case 2: // right
            case 3:
                boundWidth = (int) (Math.min(canvasWidth, canvasHeight) / 3.0f);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLateStart()
    {
        // Example: an aspectRatio of 0.5 gives a horizontal step of 0.00125 per update.
        startAlpha = aspectRatio / 400;
    }

    @Override
    protected void onFinish()
    {
        // velocityX serves as the vertical step length.
        velocityX = unitScale / 400;
    }

    @Override
    protected void updatePosition()
    {
        progress = 0.0f;

        float nextX;
        float nextY;

        // At 90 degrees x grows by startAlpha and y is unchanged; at 0 degrees y drops by
        // velocityX.
        nextX = (float) (currentX + (startAlpha * Math.sin(Math.toRadians(velocityScale))));
        nextY = (float) (currentY - (velocityX * Math.cos(Math.toRadians(velocityScale))));

        layoutRect(nextX, nextY, boundingRect);

        // Saved so the growth made by retries lasts for this update only.
        float alpha = startAlpha;
        float velocity = velocityX;

        // grow the step and retry in a random direction while the rect is blocked
        for (int i = 20; i > 0; i--)
        {
            // After k blocked tries each step is 1.1^k times its base. The 20th try uses about
            // 6.73 times.
            boolean contains = bounds2.bounds(boundingRect);

            if (contains)
            {
                startAlpha += startAlpha * 0.1f;
                velocityX += velocityX * 0.1f;
            }

            if (!contains)
            {
                contains |= bounds2.collides(boundingRect);

                if (contains)
                {
                    startAlpha += startAlpha * 0.1f;
                    velocityX += velocityX * 0.1f;
                }
            }

            if (!contains)
            {
                break;
            }

            // The new direction stays in velocityScale, so later updates keep going that way.
            velocityScale = random.nextFloat() * 360.0f;

            nextX = (float) (currentX + (startAlpha * Math.sin(Math.toRadians(velocityScale))));
            nextY = (float) (currentY - (velocityX * Math.cos(Math.toRadians(velocityScale))));

            layoutRect(nextX, nextY, boundingRect);
        }

        startAlpha = alpha;
        velocityX = velocity;

        // The position is taken even when all 20 tries were blocked.
        currentX = nextX;
        currentY = nextY;
    }

    private void layoutRect(float left, float top, RectF rect)
    {
        // Inset equal to one fifteenth of the half width. It is taken off both axes.
        final float halfX = getHeight() * 1.0f / canvasWidth * aspectRatio / 15.0f;

        // The half width comes from getHeight() and the half height from getWidth(). Top is larger
        // than bottom, so y grows upward.
        rect.set(left - (getHeight() * 1.0f / canvasWidth * aspectRatio) + halfX,
                top + (getWidth() * 1.0f / canvasHeight * unitScale) - halfX,
                left + (getHeight() * 1.0f / canvasWidth * aspectRatio) - halfX,
                top - (getWidth() * 1.0f / canvasHeight * unitScale) + halfX
        );
    }

    @Override
    protected void resetMotion()
    {
        switch (initialIndex)
        {
            case 0: // center
                // Any initialIndex outside 0 to 3 keeps the current position.
                currentX = 0;
                currentY = 0;
                break;

            case 1: // left
                currentX = -aspectRatio;
                // The rect's top edge is placed on unitScale, which is the upper bound.
                currentY = unitScale - (getWidth() * 1.0f / canvasHeight * unitScale);
                break;

            case 2: // right
                currentX = aspectRatio;
                currentY = unitScale - (getWidth() * 1.0f / canvasHeight * unitScale);
                break;

            case 3:
                // Bottom-right corner: the rect is pulled inside by its half size on each axis.
                currentX = aspectRatio - (getHeight() * 1.0f / canvasWidth * aspectRatio);
                currentY = -unitScale + (getWidth() * 1.0f / canvasHeight * unitScale);
                break;
        }

        layoutRect(currentX, currentY, boundingRect);
    }

    @Override
    protected void resetAlpha()
    {
        baseAlpha = 1.0f;
    }

    @Override
    protected void updateScale()
    {
        currentScale = 1.0f;
    }

    @Override
    protected void updateRotation()
    {
        // The angle wraps to 0 only once it passes 360.
        if ((currentRotation += velocityY) > 360.0f)
        {
            currentRotation = 0.0f;
        }
    }

    @Override
    protected void initialize()
    {
        super.initialize();
        // Twice the visible extent on each axis. Every particle's initialize sets the shared
        // packer's bounds again.
        shapeRect.set(-aspectRatio * 2.0f, unitScale * 2.0f, aspectRatio * 2.0f, -unitScale * 2.0f);
        bounds2.setBounds(shapeRect);
    }

    @Override
    protected void setDefaultDurations()
    {
        minLifetime = 5000;
        maxLifetime = 13000;
    }

    protected BounceParticle2(int[] textureId, int[] width, int[] height,
            int initialIndex, int[] randomIndex, RectPacker rectPacker)
    {
        super(textureId, width, height, initialIndex, randomIndex, true);
        bounds2 = rectPacker;
        // The rect comes from the packer, so it must exist before resetMotion lays it out.
        this.boundingRect = bounds2.obtainRect();

        this.shapeRect = new RectF();
    }
}
