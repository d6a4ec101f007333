/*
 * Plays a water-ripple effect over the layout's own content. showRipple snapshots the drawn
 * children into a bitmap and lays a 45 by 80 cell grid over it. A CountDownTimer then ticks every
 * 10 ms, and each tick rebuilds the displaced vertex and colour arrays from the rest positions.
 * While the ripple runs, dispatchDraw paints the warped bitmap mesh instead of the children. The
 * end of the timer clears the flag and calls the supplied listener.
 */
package com.dravinor.launcher.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dravinor.launcher.Insettable;

public class RippleBGLayout extends FrameLayout implements Insettable {

    /**
     * Rest positions of the grid vertices, stored as x,y pairs in row order: (45+1)*(80+1) = 3726
     * vertices, so 7452 floats. targetVerts holds the displaced copy that is drawn.
     */
    private final float[] staticVerts = new float[(COUNT_X + 1) * (COUNT_Y + 1) * 2];
    private final float[] targetVerts = new float[(COUNT_X + 1) * (COUNT_Y + 1) * 2];
    private static final int COUNT_X = 45;
    private static final int COUNT_Y = 80;
    private float rippleWidth = 100f;//环的宽
    private float rippleRadius;//记录当前波的半径
    private float rippleSpeed = 15f;//波移动的速度
    /**
     * 颜色数组，大小为点的数量(COUNT_X+1)*(COUNT_Y+1)，即每个顶点一个颜色。
     */
    private int[] colors = new int[(COUNT_X + 1) * (COUNT_Y + 1)];
    /**
     * The colour each vertex returns to once the ring has passed it.
     */
    private int[] startColors = new int[(COUNT_X + 1) * (COUNT_Y + 1)];
    private boolean isRippling;
    private Bitmap bitmap;


    public RippleBGLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleBGLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 求向量的长度
     *
     * @param dx x坐标变化
     * @param dy y坐标变化
     * @return 返回开平方后的值
     */
    private float getLength(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isRippling && bitmap != null) {
            // The mesh uses 45 by 80 cells, matching the grid built in showRipple, with one colour
            // per vertex taken from colors.
            canvas.drawBitmapMesh(bitmap, COUNT_X, COUNT_Y, targetVerts, 0, colors, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void showRipple(final float originX, final float originY,final RippleListener listener) {
        // Visibility is set before the busy check, so a call during a ripple only shows the view;
        // its listener is never called.
        setVisibility(VISIBLE);
        if (isRippling) {
            return;
        }

        setDrawingCacheEnabled(true);
        buildDrawingCache(true);
        Bitmap waterBitmap = getDrawingCache();
        if (waterBitmap != null) {
            // A copy is taken because the cache bitmap belongs to the view and may be reused or
            // freed once caching is turned off.
            bitmap = Bitmap.createBitmap(waterBitmap);
            setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }

        if (bitmap != null) {
            float bmpWidth = bitmap.getWidth();// 获取宽高
            float bmpHeight = bitmap.getHeight();
            int index = 0;// 顶点数组的索引
            // Vertices are filled row by row, x inside y, which is the order drawBitmapMesh reads
            // them in.
            for (int y = 0; y <= COUNT_Y; y++) {
                float fy = bmpHeight * y / COUNT_Y;
                for (int x = 0; x <= COUNT_X; x++) {
                    float fx = bmpWidth * x / COUNT_X;
                    staticVerts[index * 2] = targetVerts[index * 2] = fx;
                    staticVerts[index * 2 + 1] = targetVerts[index * 2 + 1] = fy;
                    Math.min(bmpWidth - 1, fx);
                    Math.min(bmpHeight - 1, fy);
                    // 初始为透明的白色
                    startColors[index] = 0x00FFFFFF;
                    colors[index] = 0x00FFFFFF;
                    index += 1;
                }
            }
        }
        // Without a snapshot the method returns with no ripple and no listener call.
        if (bitmap == null) {
            return;
        }
        isRippling = true;
        // The bitmap diagonal is the farthest any vertex can be from the origin. It sets the tick
        // count as (diagonal + ring width) / speed: for 1080 by 1920, (2202 + 100) / 15 = 153
        // ticks, or 1530 ms.
        final int mRadius = (int) getLength(bitmap.getWidth(), bitmap.getHeight());
        final int duration = (int) ((mRadius + rippleWidth) / rippleSpeed);
        new CountDownTimer(duration * 10, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The elapsed tick count times the speed gives the ring radius, which grows 15 px
                // per 10 ms tick, so the ring has roughly passed the diagonal when the timer ends.
                rippleRadius = (duration - millisUntilFinished / 10) * rippleSpeed;
                final float[] mVerts = staticVerts;
                for (int i = 0; i < mVerts.length; i += 2) {
                    float originalX = mVerts[i];
                    float originalY = mVerts[i + 1];
                    final float x = originalX - originX;
                    final float y = originalY - originY;
                    final float touchDstLength = getLength(x, y);
                    // Only vertices within ring width of the current radius, on either side, are
                    // moved; every other vertex is reset to rest.
                    if (touchDstLength > (rippleRadius - rippleWidth) && touchDstLength < (rippleRadius + rippleWidth)) {
                        final float dst = getLength(x, y);
                        // This is the angle of the vertex from the horizontal through the origin.
                        // Using the absolute ratio gives positive offsets, and the signs are
                        // applied below from which side of the origin the vertex lies.
                        final float fraction = (float) Math.atan(Math.abs(y / x));
                        /*
                         * 1.水波中心到终点的距离减去已经走过的距离，即到波的距离<br/>
                         * 2.再除以波的宽度，即转化到-1到1<br/>
                         * 3.再用cos函数算出他们对应的cos曲线中的坐标<br/>
                         * 4.为了得到水波高度，再乘以10
                         */
                        float f = ((float) Math.cos((dst - rippleRadius) / rippleWidth) * 10);
                        float offsetX = f * (float) Math.cos(fraction);
                        float offsetY = f * (float) Math.sin(fraction);
                        PointF tempPoint = new PointF();
                        // The outer half of the ring pushes vertices away from the origin, and the
                        // inner half pulls them toward it. Since (dst - radius) / width lies in
                        // (-1, 1), the push is about 5.4 to 10 px.
                        if (dst < rippleRadius + rippleWidth && dst > rippleRadius) {
                            tempPoint.x = originalX > originX ? originalX + offsetX : originalX - offsetX;
                            tempPoint.y = originalY > originY ? originalY + offsetY : originalY - offsetY;
                        } else {
                            tempPoint.x = originalX > originX ? originalX - offsetX : originalX + offsetX;
                            tempPoint.y = originalY > originY ? originalY - offsetY : originalY + offsetY;
                        }
                        targetVerts[i] = tempPoint.x;
                        targetVerts[i + 1] = tempPoint.y;
                        colors[i / 2] = Color.WHITE;
                    } else {
                        targetVerts[i] = staticVerts[i];
                        targetVerts[i + 1] = staticVerts[i + 1];
                        colors[i / 2] = startColors[i / 2];
                    }
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                isRippling = false;
                // Called unconditionally, so the listener must be non-null.
                listener.callback();
            }
        }.start();
    }

    interface RippleListener {
        void callback();
    }

    @Override
    public void setInsets(Rect insets) {

    }
}
