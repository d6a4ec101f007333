package app.effects;

import android.graphics.RectF;

import java.util.ArrayList;

public final class RectPacker
{
    private ArrayList<RectF> rects;
    private RectF bounds;

    /**
     * A plain, non-rotating rect-packer, that can be used to check whether
     * packed {@link RectF}s conflict or collide with each other, and whether
     * the packed rects are within some bounds.
     */
    public RectPacker()
    {
        // Plain Initializations
        rects = new ArrayList<>();
        bounds = new RectF();
    }

    /**
     * This returns true if rect comes within another packed rect's reach. Rects equal to rect,
     * including rect itself, are skipped.
     */
    public boolean collides(RectF rect)
    {
        // Check for collisions with other rectangles
        for (int i = 0; i < rects.size(); i++)
        {
            RectF other = rects.get(i);
            if (rect.equals(other)) continue;

            // Radii to be used in collision test
            float radiiSum = (rect.width() + other.width()) / 2f;

            // Check if the two rectangles have their respective centers less than radii
            // in distance of each other, i.e. they intersect, which leads to collision
            double dist = Math.hypot(rect.centerX() - other.centerX(), rect.centerY() - other.centerY());
            if (dist < radiiSum)
            {
                return true;
            }
        }
        return false;
    }

    public boolean bounds(RectF rect)
    {
        // Check if the rectangle lies outside the bounds
        if (rect.left < bounds.left || rect.right > bounds.right || rect.top > bounds.top || rect.bottom < bounds.bottom)
        {
            return true;
        }
        return false;
    }

    /**
     * The returned rect stays in the packed list, so later changes to it affect collides().
     */
    public RectF obtainRect()
    {
        RectF rect = new RectF();

        // Add to the list of packed rectangles and return the new rectangle
        rects.add(rect);
        return rect;
    }

    public void setBounds(RectF bounds)
    {
        // Copy the new bounds
        this.bounds.set(bounds);
    }

}
