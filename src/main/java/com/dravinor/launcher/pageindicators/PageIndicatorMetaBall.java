/*
 * Draws a workspace page indicator as a row of dots plus one extra ball that slides along them and
 * fuses into whichever dot it nears through a filled metaball bridge. It also hosts the all-apps
 * caret handle. Page count changes rebuild the dot geometry in initCircle. Scroll and
 * page-selection calls go to moveFirstMetaball, which turns a page index plus a fraction into
 * lastLength, the moving ball's x position; onDraw then reads lastLength and paints the balls and
 * bridges. Sizes are given in dp and scaled by display density once in the constructor, so all
 * later geometry is in pixels.
 */
package com.dravinor.launcher.pageindicators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.util.UIUtils;

import java.util.ArrayList;

public class PageIndicatorMetaBall extends PageIndicator {
    public Paint paint;
    /**
     * Index 0 is the moving ball; indices 1 onward are the static page dots, left to right.
     */
    private ArrayList<Circle> circlePaths;
    private Circle circle;
    private float maxDistance;
    private float radius;
    /**
     * After onPageCountChanged this is one more than the page count, because the moving ball
     * occupies index 0.
     */
    private int internalCount; // number of circles
    /**
     * Current x of the moving ball's center in pixels, written by moveFirstMetaball and copied
     * into circle 0 on each draw.
     */
    private float lastLength;
    /**
     * Width of the dot row: internalCount slots, each one dot diameter plus one gap; also the
     * measured content width.
     */
    private float maxLength;
    private float ITEM_DIVIDER;
    private float strokeWidth;
    /**
     * Fraction of maxLength per slot, 1 / internalCount; page p maps to time unitTime * p +
     * initialTime.
     */
    private float unitTime;
    private float initialTime;
    /**
     * Caps how long the bridge's curve handles grow relative to the ball radius, after scaling by
     * 0.6 in onDraw.
     */
    private float handle_len_rate = 2;
    /**
     * While set, the last dot is drawn as a plus sign as long as the moving ball is beyond
     * maxDistance from it; onDraw clears it once the ball comes within range.
     */
    private boolean showAddLogal;
    /**
     * Any value other than 0 selects the custom measuring and drawing below; 0 falls back to the
     * superclass measure and draws nothing here.
     */
    private int mIndicatorType = 1;
    private int mActivePage;
    private int[] mWindowRange = new int[2];
    private Launcher mLauncher;
    // handle that opens all apps
    private ImageView mAllAppsHandle;

    public PageIndicatorMetaBall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorMetaBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Base sizes in dp: dot radius 2, gap 12, and a fusion range of 10 (five radii) within
        // which a dot grows and bridges to the moving ball.
        radius = 2;
        ITEM_DIVIDER = 12;
        maxDistance = 5 * radius;
        circlePaths = new ArrayList<Circle>();
        internalCount = 6;
        strokeWidth = 1;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PageIndicator, defStyle, 0);
        ta.getInteger(0, 15);

        mWindowRange[0] = 0;
        mWindowRange[1] = 0;
        ta.recycle();

        mLauncher = Launcher.getLauncher(context);
        setWillNotDraw(false);

        final Context app = getContext();
        DisplayMetrics metrics = app.getResources()
                .getDisplayMetrics();
        float density = metrics.density;
        // Converts to pixels; at density 2 the radius becomes 4, the gap 24 and the fusion range
        // 20.
        radius *= density;
        ITEM_DIVIDER *= density;
        maxDistance *= density;
        strokeWidth *= density;

        setCaretDrawable(new CaretDrawable(app));

        // set up paint and color
        if (UIUtils.useDarkTextColor(app)) {
            // mMetaAlpha is the alpha applied while drawing every ball; the paint's own alpha is
            // restored after each draw.
            mMetaAlpha = 178;
            paint.setColor(Color.BLACK);
        } else {
            mMetaAlpha = 165;
            paint.setColor(Color.WHITE);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        initCircle();
        // Starts the moving ball on the first dot: with six circles at density 1, maxLength is 96
        // and initialTime 1/6, giving 16, the x of dot 1.
        lastLength = maxLength * initialTime; // note : initialTime is equal with unitTime

        invalidate();
        this.requestLayout();
    }

    // Use math to get point's angle direction vector, by using it,
    // you can get point coordinate.
    private static float[] getVector(float angle, float radius) {
        // The angle is in radians from the positive x axis; view y grows downward, so positive
        // angles turn clockwise on screen.
        float vecX = (float) (radius * Math.cos(angle));
        float vecY = (float) (radius * Math.sin(angle));
        return new float[]{
                vecX, vecY
        };
    }

    /**
     * Puts all circles on one baseline 2.3 radii from the top. Dot i sits at x = i * (2r + gap),
     * so r 2 and gap 12 place dots at 16, 32, 48 and so on; the moving ball gets four fifths of a
     * dot radius. It resets maxLength, unitTime and initialTime, so it must run after
     * internalCount changes and before the next move or draw.
     */
    private void initCircle() {
        Circle c = new Circle();
        c.center = new float[]{
                radius + ITEM_DIVIDER, radius * 2.3f
        };
        c.radius = radius / 5 * 4;
        circlePaths.clear();
        circlePaths.add(c);
        for (int i = 1; i < internalCount; i++) {
            c = new Circle();
            c.center = new float[]{
                    (radius * 2 + ITEM_DIVIDER) * i, radius * 2.3f
            };
            c.radius = radius;
            circlePaths.add(c);
        }

        maxLength = internalCount * (radius * 2 + ITEM_DIVIDER);
        unitTime = 1.0f / internalCount;
        initialTime = unitTime;
    }

    /**
     * Returns the value last passed to setAlpha, which setScroll uses to skip work while the
     * indicator is hidden.
     */
    @Override
    public final float getAlpha() {
        return mOriginAlpha;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        invalidate(drawable.getBounds());
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        // The handle is assigned only here, so setAccessibilityDelegate and setContentDescription,
        // which forward to it, rely on inflation having finished.
        mAllAppsHandle = (ImageView) findViewById(R.id.all_apps_handle);
        mAllAppsHandle.setImageDrawable(getCaretDrawable());
        mAllAppsHandle.setOnClickListener(mLauncher);
        mAllAppsHandle.setOnFocusChangeListener(mLauncher.mFocusHandler);
        mLauncher.setAllAppsButton(mAllAppsHandle);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mIndicatorType == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Height is eight radii plus padding, leaving room around the baseline for dots that grow
        // up to 2.3 times while fused.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight() + maxLength);
        int desiredHeight = (int) (radius * 2 * 4 + getPaddingBottom() + getPaddingTop());

        int width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 1);
        int height = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(width, height);
    }

    @Override
    protected final void onPageCountChanged(){
        // One circle per page plus the moving ball.
        internalCount = mNumPages + 1;
        initCircle();
        invalidate();
        this.requestLayout();
    }

    @Override
    public final void setAccessibilityDelegate(View.AccessibilityDelegate delegate) {
        mAllAppsHandle.setAccessibilityDelegate(delegate);
    }

    /**
     * Should be called whenever the Page on Launcher's workspace is changing,
     */
    @Override
    public final void setActiveMarker(int index) {
        // Repeated calls for the same page do nothing; otherwise the ball is placed exactly on the
        // dot, with no fractional offset.
        if (mActivePage != index) {
            mActivePage = index;
            moveFirstMetaball(0, index);
        }
    }

    @Override
    public final void setAlpha(float alpha) {
        this.mOriginAlpha = alpha;
        super.setAlpha(alpha);
    }

    @Override
    public final void setContentDescription(CharSequence contentDescription) {
        mAllAppsHandle.setContentDescription(contentDescription);
    }

    @Override
    public final void setNewColorAndRefresh(int color) {
        super.setNewColorAndRefresh(color);
        // Paint.setColor also replaces the alpha, so the previous alpha is saved and reapplied.
        int orgAlpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(orgAlpha);
        invalidate();
    }

    @Override
    public final void setScroll(int currentScroll, int totalScroll) {
        // The early returns cover a hidden indicator, no pages, a single page, and a total scroll
        // too short to give each screen one pixel, which would otherwise divide by zero.
        if (getAlpha() == 0)return;

        int N = mNumPages;
        if (N == 0)return;
        N--;
        if (N == 0)return;
        // Example: four pages and totalScroll 3000 give 1000 per screen; currentScroll 1500 then
        // yields screen 1 and fraction 0.5.
        int singleScreenScroll = totalScroll / N;
        if (singleScreenScroll == 0)return;

        // Also updates mActivePage, so a later setActiveMarker for the same page does nothing.
        final int whichScreen = mActivePage = currentScroll / singleScreenScroll;
        final float percentToNextScreen = (float) (currentScroll % singleScreenScroll) / (float) singleScreenScroll;
        moveFirstMetaball(percentToNextScreen, whichScreen);
    }

    @Override
    public final void updateColor() {}

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndicatorType == 0) {
            return;
        }
        int size = circlePaths.size();
        circle = circlePaths.get(0);
        int origin = paint.getAlpha();
        if (size > 0) {
            // Writes into circle 0 itself, so the bridge code below measures from the moving
            // ball's current position.
            circle.center[0] = lastLength;
            paint.setAlpha(mMetaAlpha);
            mMovingBal1.left = (circle.center[0] - circle.radius);
            mMovingBal1.top = (circle.center[1] - circle.radius);
            mMovingBal1.right = (mMovingBal1.left + 2 * (circle.radius));
            mMovingBal1.bottom = (mMovingBal1.top + 2 * (circle.radius));
            canvas.drawCircle(mMovingBal1.centerX(), mMovingBal1.centerY(),
                    circle.radius, paint);
        }
        for (int i = 1;i < size;i++) {
            float period = handle_len_rate;
            float text_width = maxDistance;
            Circle c1 = circlePaths.get(0);
            Circle c2 = circlePaths.get(i);
            RectF r1 = new RectF();
            r1.left = (c1.center[0] - c1.radius);
            r1.top = (c1.center[1] - c1.radius);
            r1.right = (r1.left + 2 * (c1.radius));
            r1.bottom = (r1.top + 2 * (c1.radius));
            RectF r2 = new RectF();
            r2.left = (c2.center[0] - c2.radius);
            r2.top = (c2.center[1] - c2.radius);
            r2.right = (r2.left + 2 * (c2.radius));
            r2.bottom = (r2.top + 2 * (c2.radius));

            float[] v1 = {
                    r1.centerX(), r1.centerY()
            };
            float[] v2 = {
                    r2.centerX(), r2.centerY()
            };
            float dx = v1[0] - v2[0];
            float dy = v1[1] - v2[1];
            float vecLength = (float) Math.sqrt(dy * dy + dx * dx);

            float angle1 = (float) 0.0;
            float angle2 = (float) 0.0;

            float radius1 = r1.width() / 2.0f;
            float radius2 = r2.width() / 2.0f;

            if (vecLength > text_width) {
                if (i == size -1 && showAddLogal) {
                    paint.setStrokeWidth(strokeWidth);
                    paint.setStyle(Paint.Style.STROKE);
                    // Two strokes through the dot's center form a plus sign spanning its diameter.
                    canvas.drawLine(r2.centerX(), r2.top, r2.centerX(), r2.bottom, paint);
                    canvas.drawLine(r2.left, r2.centerY(), r2.right, r2.centerY(), paint);
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    canvas.drawCircle(r2.centerX(), r2.centerY(), c2.radius, paint);
                }
            } else {
                // The multiplier runs from 0 at the edge of range to 1 at contact. At half range
                // it is 0.5, so the dot radius scales by 1.65; it reaches 2.3 when the centers
                // coincide.
                float multiplier = 1 - vecLength / text_width;

                // grow the static ball while the moving ball is close to it
                radius2 *= multiplier * 1.3f + 1.0f;

                canvas.drawCircle(r2.centerX(), r2.centerY(),
                        radius2, paint);
                if (i == size -1 && showAddLogal) {
                    showAddLogal = false;
                }
            }

            float angleV1;
            float angleV2;

            if (radius1 != 0 && radius2 != 0
                    && !(vecLength > text_width)) {

                // Skipping this case also keeps the acos arguments below within [-1, 1], so no
                // angle becomes NaN.
                if (vecLength <= Math.abs(radius1 - radius2)) {
                    // one ball lies inside the other, nothing to connect
                } else {
                    // When the circles overlap, the law of cosines gives the half-angle at each
                    // center toward their intersection points; otherwise both angles stay 0.
                    if (vecLength < (radius1 + radius2)) {
                        angle1 = (float) Math.acos((radius1 * radius1
                                + vecLength * vecLength - radius2 * radius2)
                                / (2 * radius1 * vecLength));
                        angle2 = (float) Math.acos((radius2 * radius2
                                + vecLength * vecLength - radius1 * radius1)
                                / (2 * radius2 * vecLength));
                    }
                    // Direction from the moving ball to the dot. angleV2 reuses it, and the dot's
                    // anchors face back by adding or subtracting pi.
                    angleV1 = (float) Math.atan2(v2[1] - v1[1],
                            v2[0] - v1[0]);
                    angleV2 = angleV1;

                    // Angle of the outer common tangent from the center line; the check above
                    // keeps the argument in range.
                    float u1 = (float) Math.acos((radius1 - radius2) / vecLength);

                    // Anchors lie 60 percent of the way from the intersection angle toward the
                    // tangent angle, symmetric about the center line.
                    float spread1 = (u1 - angle1) * 0.6f;
                    double spread2 = (Math.PI - angle2 - u1) * 0.6f;

                    float angles1 = angleV1 + angle1 + spread1;
                    float angles2 = angleV1 - angle1 - spread1;
                    float angles3 = (float) (angleV2 + Math.PI - angle2 - spread2);
                    float angles4 = (float) (angleV2 - Math.PI + angle2 + spread2);

                    float[] u1v = getVector(angles1, radius1);
                    float[] u2v = getVector(angles2, radius1);
                    float[] u3v = getVector(angles3, radius2);
                    float[] u4v = getVector(angles4, radius2);

                    float[] pu1 = {
                            v1[0] + u1v[0], v1[1] + u1v[1]
                    };
                    float[] pu2 = {
                            v1[0] + u2v[0], v1[1] + u2v[1]
                    };
                    float[] pu3 = {
                            v2[0] + u3v[0], v2[1] + u3v[1]
                    };
                    float[] pu4 = {
                            v2[0] + u4v[0], v2[1] + u4v[1]
                    };

                    float totalRadius = (radius1 + radius2);

                    float px = pu1[0] - pu3[0];
                    float py = pu1[1] - pu3[1];
                    // Handle scale is capped at 1.2 (0.6 times handle_len_rate); below that cap it
                    // grows with the distance between two anchors relative to the combined radius.
                    float d2 = Math.min(period * 0.6f,
                            (float) Math.sqrt(py * py + px * px)
                                    / (totalRadius));

                    // Shrinks the handles when the centers are closer than half the combined
                    // radius.
                    d2 *= Math.min(1, vecLength * 2 / (totalRadius));

                    float handleLen1 = radius1 * d2;
                    float handleLen2 = radius2 * d2;

                    // Each handle is tangent to its circle at its anchor, turned a quarter turn
                    // from the anchor's radius.
                    float[] pt1 = getVector(angles1 - (float) Math.PI / 2, handleLen1);
                    float[] pt2 = getVector(angles3 + (float) Math.PI / 2, handleLen2);
                    float[] pt3 = getVector(angles4 - (float) Math.PI / 2, handleLen2);
                    float[] pt4 = getVector(angles2 + (float) Math.PI / 2, handleLen1);

                    // draw metaball
                    Path path = new Path();
                    // The outline runs from an anchor on the moving ball along a curve to the dot,
                    // across the dot, back along the other curve, and closes on the moving ball,
                    // so the fill merges with both circles.
                    path.moveTo(pu1[0], pu1[1]);
                    path.cubicTo(pu1[0] + pt1[0], pu1[1] + pt1[1], pu3[0]
                            + pt2[0], pu3[1] + pt2[1], pu3[0], pu3[1]);
                    path.lineTo(pu4[0], pu4[1]);
                    path.cubicTo(pu4[0] + pt3[0], pu4[1] + pt3[1], pu2[0]
                            + pt4[0], pu2[1] + pt4[1], pu2[0], pu2[1]);
                    path.lineTo(pu1[0], pu1[1]);
                    path.close();

                    canvas.drawPath(path, this.paint);
                }
            }
        }
        paint.setAlpha(origin);
    }

    private RectF mMovingBal1 = new RectF();

    float mOriginAlpha = 1.0f;
    int mMetaAlpha = 255;

    /**
     * Converts a page index and a fraction toward the next page into lastLength, then redraws.
     * With five pages, unitTime is 1/6 and maxLength 96; page 1 at fraction 0.5 gives time 5/12
     * and x 40, halfway between the dots at 32 and 48.
     */
    public final void moveFirstMetaball(final float percent, final int nextPage) {
        // follow scroll WorkSpace
        if ((showAddLogal || (percent != 0.0f && percent != 1.0f)) && 255 != mMetaAlpha) {
            mMetaAlpha = 255;
            invalidate();
        }
        float currentTime = unitTime * nextPage + initialTime;
        // The last page and any negative index are handled apart so the ball cannot pass either
        // end dot.
        if (nextPage >= mNumPages - 1 || nextPage < 0) {
            float stableTime = currentTime + unitTime * percent;
            float stableRate = 0.5f;

            // begin trigger stable point.
            if (stableTime >= 1 - initialTime) {
                stableRate = 0.0f;
                // dragging to last point, stable direction is from last point
                // to first point;
            } else if (stableTime <= initialTime) {
                stableRate = 1.0f;
                // dragging to first point, stable direction is from first point
                // to last point;
            }
            if (stableRate >= 1.0f) {
                stableTime = initialTime;
                lastLength = stableTime * maxLength;
            } else if (stableRate <= 0.0f) {
                stableTime = 1 - initialTime;
                lastLength = stableTime * maxLength;
            }
        } else {
            // progress inside the current page, kept within one unit
            currentTime += Math.max(0.0f, Math.min(unitTime * percent, unitTime));
            lastLength = currentTime * maxLength;
        }

        invalidate();
    }

    /**
     * Center holds x and y in pixels.
     */
    private final class Circle {
        float[] center;
        float radius;
    }
}
