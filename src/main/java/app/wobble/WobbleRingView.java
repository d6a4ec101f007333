/*
 * Simulates a ring of points as a soft body and draws a bitmap disc deformed to follow it. setItem
 * allocates the point arrays and bitmap, onSurfaceChanged lays the points on a circle and records
 * the rest edge length and target area, and each draw advances the simulation a fixed number of
 * steps before painting. Each step applies Verlet motion under accelerometer gravity, edge-length
 * relaxation, an area-restoring push along edge normals, clamping to the view and a one-off push
 * from a pending touch. Positions are kept in units of 10 pixels and multiplied by 10 for drawing,
 * while screen and touch events start and stop the accelerometer listener.
 */
package app.wobble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import app.effect.EffectItem;
import app.effect.LiveEffect;

public final class WobbleRingView extends LiveEffect implements SensorEventListener {
    private Context context;
    private BitmapHolder bitmapHolder;
    private WobbleConfig config;
    /**
     * Current point positions in simulation units (pixels divided by 10); index order runs around
     * the ring and the last point links back to index 0.
     */
    private double[] xs;
    private double[] ys;
    /**
     * Positions from the previous step; the Verlet step treats current minus previous as velocity,
     * so setting them equal stops a point.
     */
    private double[] prevXs;
    private double[] prevYs;
    private int pointCount;
    private int radius;
    /**
     * Length every ring edge is pulled toward, taken from the first edge of the initial regular
     * polygon.
     */
    private double restLength;
    /**
     * Shoelace area of the initial ring; the area step pushes points along edge normals to keep
     * the ring near it.
     */
    private double targetArea;
    /**
     * Last accelerometer x and y readings in m/s²; y starts at 9.8 so the ring falls downward
     * before any sensor event arrives.
     */
    private float gravityX;
    private float gravityY;
    private int viewWidth;
    private int viewHeight;
    private float stiffness;
    private int iterations;
    /**
     * Pending touch in simulation units, set by onTouch and consumed and cleared in the first step
     * of the next draw.
     */
    private float[] touchPoint;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Guards against registering or unregistering the listener twice.
     */
    private boolean listening;

    Path clipPath;
    Matrix matrix;

    public WobbleRingView(Context context) {
        this.gravityX = 0.0f;
        this.gravityY = 9.8f;
        this.clipPath = new Path();
        this.matrix = new Matrix();
        this.context = context;
        // "sensor" is the Context.SENSOR_SERVICE name and type 1 is Sensor.TYPE_ACCELEROMETER;
        // without a manager or sensor, gravity keeps its default.
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        if (this.sensorManager != null) {
            this.accelerometer = this.sensorManager.getDefaultSensor(1);
        }
    }

    /**
     * Runs 5 Jacobi-style passes: each pass sums corrections from every edge into dxAcc and dyAcc
     * before moving any point, so the result does not depend on edge order. Each edge moves both
     * ends toward each other by stiffness×0.5×(1−restLength/len) of the edge vector; with
     * restLength 2, len 3 and stiffness 0.9 each end moves 0.15 of the edge, leaving length 2.1.
     */
    private void relaxConstraints() {
        double[] dxAcc = new double[this.pointCount];
        double[] dyAcc = new double[this.pointCount];
        for (int i = 0; i < this.pointCount; i++) {
            dxAcc[i] = 0.0d;
            dyAcc[i] = 0.0d;
        }
        for (int s = 0; s < 5; s++) {
            for (int i = 0; i < this.pointCount; i++) {
                // The last point links to point 0 to close the ring.
                int j = i == this.pointCount - 1 ? 0 : i + 1;
                double len_i = this.xs[j] - this.xs[i];
                double len_j = this.ys[j] - this.ys[i];
                double len = Math.sqrt((len_i * len_i) + (len_j * len_j));
                // A near-zero length is replaced by 1 to avoid dividing by zero.
                if (len < 9.999999747378752E-5d) len = 1.0d;
                double diff = 1.0d - (this.restLength / len);
                dxAcc[i] = dxAcc[i] + (this.stiffness * 0.5d * len_i * diff);
                dyAcc[i] = dyAcc[i] + (this.stiffness * 0.5d * len_j * diff);
                dxAcc[j] = dxAcc[j] - (this.stiffness * 0.5d * len_i * diff);
                dyAcc[j] = dyAcc[j] - (this.stiffness * 0.5d * len_j * diff);
            }
            // Corrections are applied, then cleared for the next pass.
            for (int k = 0; k < this.pointCount; k++) {
                double[] xsArray = this.xs;
                xsArray[k] = xsArray[k] + dxAcc[k];
                double[] ysArray = this.ys;
                ysArray[k] = ysArray[k] + dyAcc[k];
                dxAcc[k] = 0.0d;
                dyAcc[k] = 0.0d;
            }
        }
    }

    /**
     * Shoelace formula over the closed ring, starting with the wrap-around edge from the last
     * point to point 0. The sign depends on point order: onSurfaceChanged lays points with x from
     * sin and y from cos, which gives a negative value, and targetArea is taken with the same
     * sign.
     */
    private double signedArea() {
        double sum = (this.xs[this.pointCount - 1] * this.ys[0]) - (this.xs[0] * this.ys[this.pointCount - 1]);
        for (int i = 0; i < this.pointCount - 1; i++) {
            sum += (this.xs[i] * this.ys[i + 1]) - (this.xs[i + 1] * this.ys[i]);
        }
        return 0.5d * sum;
    }

    /**
     * Even-odd ray test counting crossings of a horizontal ray running right from the touch; the
     * touch must be in simulation units like xs and ys.
     */
    private boolean isInsidePolygon(float[] touch) {
        boolean inside = false;
        int j = this.pointCount - 1;
        // i starts at −1 so i+1 is the current vertex and j the previous one, beginning with the
        // edge from the last point to point 0.
        for (int i = -1; i + 1 < this.pointCount; i++) {
            if (((this.ys[i + 1] <= ((double) touch[1]) && ((double) touch[1]) < this.ys[j]) || (this.ys[j] <= ((double) touch[1]) && ((double) touch[1]) < this.ys[i + 1])) && ((double) touch[0]) < (((this.xs[j] - this.xs[i + 1]) * (((double) touch[1]) - this.ys[i + 1])) / (this.ys[j] - this.ys[i + 1])) + this.xs[i + 1]) {
                inside = !inside;
            }
            j = i + 1;
        }
        return inside;
    }

    private void startSensor() {
        if (this.accelerometer != null && !this.listening) {
            // Rate 2 is SensorManager.SENSOR_DELAY_UI.
            this.sensorManager.registerListener(this, this.accelerometer, 2);
            this.listening = true;
        }
    }

    private void stopSensor() {
        if (this.accelerometer != null && this.listening) {
            this.sensorManager.unregisterListener(this, this.accelerometer);
            this.listening = false;
        }
    }

    // Values of the affine matrix that maps triangle (srcA, srcB, srcC) onto triangle (dstA, dstB, dstC)
    private static float[] getAffineTransform(double[] srcA, double[] srcB, double[] srcC,
                                              double[] dstA, double[] dstB, double[] dstC) {
        // Solves the six affine coefficients by Cramer's rule; det is twice the signed area of the
        // source triangle, so collinear source points give non-finite values. The returned
        // row-major order matches Matrix.setValues: scale and skew in x, translate x, skew and
        // scale in y, translate y, then 0, 0, 1.
        double srcAx = srcA[0];
        double srcAy = srcA[1];
        double srcBx = srcB[0];
        double srcBy = srcB[1];
        double srcCx = srcC[0];
        double srcCy = srcC[1];
        double dstAx = dstA[0];
        double dstAy = dstA[1];
        double dstBx = dstB[0];
        double dstBy = dstB[1];
        double dstCx = dstC[0];
        double dstCy = dstC[1];
        double srcCxAy = srcCx * srcAy;
        double srcCyAx = srcCy * srcAx;
        double det = srcAx * srcBy + (srcCy * srcBx + srcCxAy) - srcAy * srcBx - srcCyAx - srcCx * srcBy;
        double dstCxSrcAy = dstCx * srcAy;
        double srcCyDstAx = srcCy * dstAx;
        double scaleX = dstAx * srcBy + (srcCy * dstBx + dstCxSrcAy) - srcAy * dstBx - srcCyDstAx - dstCx * srcBy;
        double srcCxDstAx = srcCx * dstAx;
        double dstCxSrcAx = dstCx * srcAx;
        double skewX = srcAx * dstBx + (dstCx * srcBx + srcCxDstAx) - dstAx * srcBx - dstCxSrcAx - srcCx * dstBx;
        double transX = dstCxSrcAx * srcBy + (srcCyDstAx * srcBx + srcCxAy * dstBx) - dstCxSrcAy * srcBx - srcCyAx * dstBx - srcCxDstAx * srcBy;
        double dstCySrcAy = dstCy * srcAy;
        double srcCyDstAy = srcCy * dstAy;
        double skewY = dstAy * srcBy + (srcCy * dstBy + dstCySrcAy) - srcAy * dstBy - srcCyDstAy - dstCy * srcBy;
        double srcCxDstAy = srcCx * dstAy;
        double srcAxDstCy = srcAx * dstCy;
        double scaleY = srcAx * dstBy + (dstCy * srcBx + srcCxDstAy) - dstAy * srcBx - srcAxDstCy - srcCx * dstBy;
        double transY = srcAxDstCy * srcBy + (srcCyDstAy * srcBx + srcCxAy * dstBy) - dstCySrcAy * srcBx - srcCyAx * dstBy - srcCxDstAy * srcBy;
        return new float[]{(float) (scaleX / det), (float) (skewX / det), (float) (transX / det),
                (float) (skewY / det), (float) (scaleY / det), (float) (transY / det), 0.0f, 0.0f, 1.0f};
    }

    @Override
    public final void draw(Canvas canvas) {
        // Runs iterations steps per frame, so simulation speed is tied to the frame rate.
        for (int iter = 0; iter < this.iterations; iter++) {
            // The accelerometer reports the upward reaction to gravity along right/up axes;
            // negating x and keeping y gives a pull in screen coordinates, where y points down.
            // The 0.01 factor scales m/s² into a per-step displacement.
            double ax = -gravityX * 0.010000000000000002d;
            double ay = gravityY * 0.010000000000000002d;
            for (int i = 0; i < this.pointCount; i++) {
                double tmpX = this.xs[i];
                double tmpY = this.ys[i];
                // Verlet step: new = 2×current − previous + acceleration, so velocity is implicit
                // in the previous position.
                this.xs[i] = ((this.xs[i] * 2.0d) - this.prevXs[i]) + ax;
                this.ys[i] = ((this.ys[i] * 2.0d) - this.prevYs[i]) + ay;
                this.prevXs[i] = tmpX;
                this.prevYs[i] = tmpY;
            }
            relaxConstraints();
            // Unit normals of each edge (the edge vector rotated a quarter turn) and the ring's
            // perimeter.
            double[] nx = new double[this.pointCount];
            double[] ny = new double[this.pointCount];
            double total = 0.0d;
            for (int i = 0; i < this.pointCount; i++) {
                int next = i == this.pointCount + -1 ? 0 : i + 1;
                double diffX = this.xs[next] - this.xs[i];
                double diffY = this.ys[next] - this.ys[i];
                double len = Math.sqrt((diffX * diffX) + (diffY * diffY));
                if (len < 9.999999747378752E-5d) len = 1.0d;
                nx[i] = diffY / len;
                ny[i] = (-diffX) / len;
                total += len;
            }
            // Half the area error spread over the perimeter. With targetArea −100, current area
            // −80 and perimeter 40, delta is −20×0.5/40 = −0.25.
            double delta = ((this.targetArea - signedArea()) * 0.5d) / total;
            for (int i = 0; i < this.pointCount; i++) {
                int next = i == this.pointCount + -1 ? 0 : i + 1;
                // Vertex next is shared by edge i and edge next, so it moves along the sum of both
                // normals scaled by delta.
                this.xs[next] = this.xs[next] + ((nx[i] + nx[next]) * delta);
                this.ys[next] = this.ys[next] + ((ny[i] + ny[next]) * delta);
            }
            // Clamps to the view in simulation units (width/10 and height/10, integer division).
            // Hitting a vertical wall copies y into prevYs, zeroing vertical velocity as friction
            // along that wall; hitting a horizontal wall does the same for x.
            for (int i = 0; i < this.pointCount; i++) {
                if (this.xs[i] < 0.0d) {
                    this.xs[i] = 0.0d;
                    this.prevYs[i] = this.ys[i];
                } else if (this.xs[i] > ((double) (this.viewWidth / 10))) {
                    this.xs[i] = this.viewWidth / 10;
                    this.prevYs[i] = this.ys[i];
                }
                if (this.ys[i] < 0.0d) {
                    this.ys[i] = 0.0d;
                    this.prevXs[i] = this.xs[i];
                } else if (this.ys[i] > ((double) (this.viewHeight / 10))) {
                    this.ys[i] = this.viewHeight / 10;
                    this.prevXs[i] = this.xs[i];
                }
            }
            if (this.touchPoint != null) {
                // A touch that has ended up inside the ring is moved to y = 1000 units, so only
                // points within 10 units of that spot get pushed.
                if (isInsidePolygon(this.touchPoint)) {
                    this.touchPoint[1] = 1000.0f;
                }
                float touchX = this.touchPoint[0];
                float touchY = this.touchPoint[1];
                // Points within 10 units of the touch move to exactly 10 units from it along the
                // same line: a point 5 units away is shifted by ×(10/5−1), i.e. 5 more units away.
                for (int i = 0; i < this.pointCount; i++) {
                    double dx = ((double) touchX) - this.xs[i];
                    double dy = ((double) touchY) - this.ys[i];
                    double distSq = (dy * dy) + (dx * dx);
                    // Points at almost zero distance are skipped, since their direction is
                    // undefined and 10/dist would blow up.
                    if (!(distSq > 100.0d) && !(distSq < 9.99999905104687E-9d)) {
                        double dist = Math.sqrt(distSq);
                        double[] xsArray = this.xs;
                        xsArray[i] = xsArray[i] - (dx * ((10.0d / dist) - 1.0d));
                        double[] ysArray = this.ys;
                        ysArray[i] = ysArray[i] - (dy * ((10.0d / dist) - 1.0d));
                    }
                }
                // Cleared so the push applies once per touch.
                this.touchPoint = null;
            }
        }
        // Centroid of the ring points, scaled back to pixels; it is the shared apex of every
        // textured wedge.
        double meanX = 0.0d;
        for (int i = 0; i < this.pointCount; i++) {
            meanX += this.xs[i];
        }
        double meanY = 0.0d;
        for (int i = 0; i < this.pointCount; i++) {
            meanY += this.ys[i];
        }
        double[] center = {meanX / this.pointCount * 10.0d, meanY / this.pointCount * 10.0d};
        Bitmap bmp = this.bitmapHolder.getBitmap();
        // The ring is drawn as half as many wedges as points. With 20 points half is 10, wedge 3
        // spans points 6 and 8, and wedge 9 gets v2 = 20, which wraps to 0.
        int half = this.pointCount / 2;
        for (int idx = 0; idx < half; idx++) {
            int v1 = (idx * this.pointCount) / half;
            int v2 = ((idx + 1) * this.pointCount) / half;
            if (v2 == this.pointCount) v2 = 0;
            double[] ptA = {this.xs[v1] * 10.0d, this.ys[v1] * 10.0d};
            double[] ptB = {this.xs[v2] * 10.0d, this.ys[v2] * 10.0d};
            // Wedge angles divide the circle into half equal parts matching v1 and v2; wedge 3 of
            // 10 spans 0.6π to 0.8π.
            double angleA = ((((double) idx) * 1.0d) / (1.0d * half)) * 2.0d * 3.141592653589793d;
            double angleB = ((((double) idx) * 1.0d) + 1.0d) / (1.0d * half) * 2.0d * 3.141592653589793d;
            // The texture coordinates follow the same sin/cos layout that onSurfaceChanged() uses to
            // place the ring, so the wedges match the undeformed disc in the square bitmap.
            double[] texA = {(Math.sin(angleA) * this.radius) + this.radius, (Math.cos(angleA) * this.radius) + this.radius};
            double[] texB = {(Math.sin(angleB) * this.radius) + this.radius, (Math.cos(angleB) * this.radius) + this.radius};
            double[] texC = {this.radius, this.radius};
            // Maps the texture triangle (two rim points and the disc centre) onto the deformed
            // triangle (two ring points and the centroid).
            float[] matrixValues = getAffineTransform(texA, texB, texC, ptA, ptB, center);
            // save and restore keep each wedge's clip from affecting the next wedge.
            canvas.save();
            this.clipPath.reset();
            this.clipPath.moveTo((float) center[0], (float) center[1]);
            // Clip corners sit at each ring point pushed out to twice its distance from the
            // centroid, so the clip covers the bitmap beyond the rim while neighbouring wedges
            // meet along shared spokes.
            this.clipPath.lineTo((float) ((ptA[0] - center[0]) + ptA[0]), (float) ((ptA[1] - center[1]) + ptA[1]));
            this.clipPath.lineTo((float) ((ptB[0] - center[0]) + ptB[0]), (float) ((ptB[1] - center[1]) + ptB[1]));
            this.clipPath.close();
            canvas.clipPath(this.clipPath);
            this.matrix.reset();
            this.matrix.setValues(matrixValues);
            canvas.drawBitmap(bmp, this.matrix, null);
            canvas.restore();
        }
        this.bitmapHolder.getClass();
    }

    @Override
    public final void onTouch(MotionEvent event, int[] location) {
        // Converts raw screen coordinates to view-relative simulation units (pixels divided by
        // 10); a touch inside the ring is ignored.
        float[] touch = {(event.getRawX() - location[0]) / 10.0f, (event.getRawY() - location[1]) / 10.0f};
        if (!isInsidePolygon(touch)) {
            this.touchPoint = touch;
        }
    }

    @Override
    public final void onScreenStateChanged(int state) {
        // Only state 1 starts listening; any other value stops it.
        if (state == 1) {
            startSensor();
        } else {
            stopSensor();
        }
    }

    @Override
    public final void onTapUp() {
        startSensor();
    }

    @Override
    public final void onTouchRelease() {
        stopSensor();
    }

    @Override
    public final void onSurfaceChanged(int viewW, int viewH) {
        // Repeated calls with the same size return early, so the ring is not reset.
        if (this.viewWidth == viewW && this.viewHeight == viewH) return;
        this.viewWidth = viewW;
        this.viewHeight = viewH;
        // The square bitmap takes 40% of the shorter side. For 1080×1920, size is 432, radius 216
        // pixels, centre (54, 96) units and ring radius 21.6 units.
        int size = (int) (Math.min(viewW, viewH) * 0.4f);
        // Scales the bitmap currently held, which after the first call is already a scaled copy.
        this.bitmapHolder.scaleBitmap(size);
        this.radius = size / 2;
        // View centre in simulation units, using integer division before the conversion to double.
        double cx = viewW / 20;
        double cy = viewH / 20;
        for (int i = 0; i < this.pointCount; i++) {
            double angle = (((i * 2) * 3.141592653589793d) / this.pointCount) * 1.0d;
            this.xs[i] = (Math.sin(angle) * this.radius) / 10.0d + cx;
            this.ys[i] = (Math.cos(angle) * this.radius) / 10.0d + cy;
            // Previous equals current, so the ring starts at rest.
            this.prevXs[i] = this.xs[i];
            this.prevYs[i] = this.ys[i];
        }
        // Every edge of the regular polygon is equal, so the first one gives the rest length; this
        // needs at least 2 points. For 20 points and ring radius 21.6 it is about 6.76 units.
        double diffX = this.xs[1] - this.xs[0];
        double diffY = this.ys[1] - this.ys[0];
        this.restLength = Math.sqrt((diffX * diffX) + (diffY * diffY));
        this.targetArea = signedArea();
        relaxConstraints();
    }

    @Override
    public final void onSurfaceCreated() {

    }

    @Override
    public final void destroy() {
        // Unregisters the listener before dropping references; bitmapHolder is null afterwards, so
        // draw and onSurfaceChanged cannot run until setItem is called again.
        stopSensor();
        this.bitmapHolder.recycle();
        this.bitmapHolder = null;
        this.context = null;
        this.config = null;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only x and y are kept; z is ignored.
        if (event.sensor.getType() == 1) {
            this.gravityX = event.values[0];
            this.gravityY = event.values[1];
        }
    }

    @Override
    public final void setItem(EffectItem cfg) {
        // Must run before onSurfaceChanged() and drawing, because it allocates the point arrays and
        // the bitmap. A config that is not a WobbleConfig fails the cast.
        this.config = (WobbleConfig) cfg;
        Bitmap rawBmp = BitmapFactory.decodeResource(this.context.getResources(), this.config.getResourceId());
        this.bitmapHolder = new BitmapHolder(rawBmp);
        this.pointCount = this.config.getPointCount();
        // Edge stiffness 0.9 and 4 simulation steps per drawn frame.
        this.stiffness = 0.9f;
        this.iterations = 4;
        this.xs = new double[this.pointCount];
        this.ys = new double[this.pointCount];
        this.prevXs = new double[this.pointCount];
        this.prevYs = new double[this.pointCount];
        startSensor();
    }
}
