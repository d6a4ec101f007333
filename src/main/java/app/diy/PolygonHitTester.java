/*
 * Tests whether a point lies inside a polygon given as a list of PointF vertices. The coordinates
 * are copied into parallel x and y arrays at construction.
 */
package app.diy;

import android.graphics.PointF;

import java.util.ArrayList;

public final class PolygonHitTester {

    private int pointCount;

    private float[] xPoints;

    private float[] yPoints;

    public PolygonHitTester(ArrayList list) {
        this.pointCount = list.size();
        this.xPoints = new float[this.pointCount];
        this.yPoints = new float[this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            this.xPoints[i] = ((PointF) list.get(i)).x;
            this.yPoints[i] = ((PointF) list.get(i)).y;
        }
    }

    // Ray casting: toggles on every polygon edge crossed left of the point
    public final boolean containsPoint(float x, float y) {
        int count = this.pointCount;
        // j trails i as the previous vertex. It starts at the last vertex so the closing edge back
        // to the first vertex is tested.
        int j = count - 1;
        boolean inside = false;
        for (int i = 0; i < count; i++) {
            float[] ys = this.yPoints;
            float yi = ys[i];
            // The edge must straddle y, with one end strictly below and the other at or above.
            // This way a vertex exactly at y is counted for only one of its two edges.
            if ((yi < y && ys[j] >= y) || (ys[j] < y && yi >= y)) {
                float[] xs = this.xPoints;
                float xi = xs[i];
                // The point's x is compared with the value the helper returns from the edge's x
                // values and the fraction of the way along the edge at height y.
                if (androidx.appcompat.graphics.drawable.a_2.c(xs[j], xi, (y - yi) / (ys[j] - yi), xi) < x) {
                    inside ^= true;
                }
            }
            j = i;
        }
        return inside;
    }
}
