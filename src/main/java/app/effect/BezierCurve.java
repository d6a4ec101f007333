/*
 * Evaluates a cubic Bezier curve. The instance holds the two inner control points and each call
 * supplies the end points, so one curve shape can serve many start and end pairs.
 */
package app.effect;

import android.graphics.PointF;

public final class BezierCurve {
    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierCurve(PointF controlPoint1, PointF controlPoint2) {
        // Points are kept by reference, so a later change to a passed PointF reshapes the curve.
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    // Point on the cubic Bezier curve from start to end at parameter t.
    public final PointF interpolate(float t, PointF start, PointF end) {
        float u = 1.0f - t;
        PointF result = new PointF();
        // The four weights always sum to one. At t = 0.5 they are 0.125, 0.375, 0.375 and 0.125,
        // and t = 0 or t = 1 gives start or end exactly.
        float f = ((u * u) * u * start.x) + ((3.0f * (u * u) * t) * this.controlPoint1.x) + ((3.0f * u * (t * t)) * this.controlPoint2.x) + (t * t * t * end.x);
        result.x = f;
        float f2 = ((u * u) * u * start.y) + ((3.0f * (u * u) * t) * this.controlPoint1.y) + ((3.0f * u * (t * t)) * this.controlPoint2.y) + (t * t * t * end.y);
        result.y = f2;
        return result;
    }

    public final void setControlPoints(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }
}
