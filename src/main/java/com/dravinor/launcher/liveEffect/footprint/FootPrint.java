/*
 * Draws trails of fading footprints. Two trails run at once, each a FootItem whose prints
 * resetStartLocation lays out at a random place, heading and tint. draw then lights the prints one
 * after another as the trail's cycle clock advances, and each lit print fades out over its alive
 * time. setLiveEffectItem must supply the foot bitmaps and onSurfaceChanged a positive size before
 * draw runs, because drawing reads both. When a cycle ends, draw lays the trail out again
 * somewhere new.
 */
package com.dravinor.launcher.liveEffect.footprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.core.graphics.ColorUtils;

import com.dravinor.launcher.liveEffect.LiveEffectItem;
import com.dravinor.launcher.liveEffect.Program;

import java.util.ArrayList;
import java.util.Random;

public class FootPrint extends Program {

    private FootPrintItem mFootItem;

    private Context mContext;

    private Paint mPaint;

    private int mWidth;
    private int mHeight;

    private Matrix mMatrix;


    private Bitmap mFootLeft;
    private Bitmap mFootRight;

    private Random mRandom;

    private ArrayList<FootItem> mFootItems;
    /**
     * Half the drawn footprint width in pixels: bitmaps are scaled to twice this, and it also sets
     * the gap between the two rows of prints and the smallest step length.
     */
    private int mFootPrintWidth = 40;
    private PointF left = new PointF();
    private PointF right = new PointF();

    /**
     * One print in a trail; its position and angle come from resetStartLocation, and beginDrawTime
     * is the moment draw first reaches it.
     */
    class Foot {
        boolean beginDraw = false;
        long beginDrawTime;
        boolean isLeft;
        float x;
        float y;
        float angle;
        int aliveTime;
    }

    /**
     * A trail of prints sharing one tint and one cycle clock; a startTime of zero means the clock
     * has not started yet.
     */
    class FootItem {
        int aliveTime;
        int cycleTime;
        ArrayList<Foot> feet;

        int color = Color.WHITE;
        long startTime = 0;

        public FootItem(int footNum, int cycle) {
            cycleTime = cycle;
            // Each print fades over a quarter of the cycle, e.g. 2500 ms for a 10000 ms cycle.
            aliveTime =  (int) cycleTime / 4;
            feet = new ArrayList<>();
            for (int i = 0; i < footNum; i++) {
                final Foot foot = new Foot();
                // Even indexes are left feet, so a 15-print trail has 8 left and 7 right.
                foot.isLeft = i % 2 == 0;
                feet.add(foot);
            }
        }
    }

    public FootPrint(Context context) {
        mContext = context;
        mRandom = new Random();
        mPaint = new Paint();
        mMatrix = new Matrix();
        mFootItems = new ArrayList<>();

        // Two trails run side by side: 15 prints over 10 s and 10 prints over 6 s.
        FootItem footItem = new FootItem(15, 10000);
        mFootItems.add(footItem);

        footItem = new FootItem(10, 6000);
        mFootItems.add(footItem);

    }

    @Override
    public void setLiveEffectItem(LiveEffectItem item) {
        mFootItem = (FootPrintItem) item;
        int[] resources = mFootItem.getResourcesID();
        // One id serves both feet, two ids give separate left and right images, and any other
        // length leaves the bitmaps as they were.
        if (resources.length == 1) {
            mFootLeft = BitmapFactory.decodeResource(mContext.getResources(), resources[0]);
            mFootRight = mFootLeft;
        } else if (resources.length == 2) {
            mFootLeft = BitmapFactory.decodeResource(mContext.getResources(), resources[0]);
            mFootRight = BitmapFactory.decodeResource(mContext.getResources(), resources[1]);
        }

    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Restarts every trail's clock and lays it out anew, but only for a positive size, since
        // resetStartLocation draws random coordinates bounded by the width and height.
        if (mWidth > 0 && mHeight > 0) {
            for (FootItem item : mFootItems) {
                item.startTime = System.currentTimeMillis();
                resetStartLocation(item);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        mPaint.setColor(Color.BLUE);
        for (FootItem item : mFootItems) {

            if (item.cycleTime != 0) {
                boolean isRedraw = false;
                if (item.startTime == 0) {
                    item.startTime = System.currentTimeMillis();
                }
                long deltaTime = System.currentTimeMillis() - item.startTime;
                // After a full cycle the trail is laid out again and its clock zeroed, so the next
                // frame starts a fresh cycle.
                if (deltaTime > item.cycleTime) {
                    isRedraw = true;
                    item.startTime = 0;
                    deltaTime = 0;
                }

                if (isRedraw) {
                    resetStartLocation(item);
                }

                // Spacing between prints: for 15 prints over 10000 ms this is 2500 - 666 = 1834,
                // then (10000 - 1834) / 15 = 544, so print k lights at about k × 544 ms; 10 prints
                // over 6000 ms give 510 ms.
                int aliveTime = item.aliveTime - item.cycleTime / item.feet.size();
                int cycle = (item.cycleTime - aliveTime) / item.feet.size();
                int mindex = (int) deltaTime / cycle;
                // An index past the last print means every print has already lit in this cycle.
                if (mindex < item.feet.size()) {
                    Foot foot = item.feet.get(mindex);
                    // beginDraw keeps the start time from being reset on later frames that fall in
                    // the same slot.
                    if (!foot.beginDraw) {
                        foot.beginDraw = true;
                        foot.beginDrawTime = System.currentTimeMillis();
                    }
                }
            }
            // SRC_IN replaces the bitmap's colors with the trail tint while keeping the bitmap's
            // own alpha as the print's shape.
            mPaint.setColorFilter(new PorterDuffColorFilter(item.color, PorterDuff.Mode.SRC_IN));
            for (Foot foot : item.feet) {
                // Alpha runs from 255 at light-up to 0 after aliveTime; a print never lit has
                // beginDrawTime 0, so its progress clamps to 1 and it draws fully transparent.
                float progress = (float) (System.currentTimeMillis() - foot.beginDrawTime) / foot.aliveTime;
                progress = Math.min(Math.max(0, progress), 1);
                mPaint.setAlpha(  (int)((1 - progress) * 0xff));
                final Bitmap bitmap = foot.isLeft ? mFootLeft : mFootRight;
                // Scales the print to 80 px wide, so a 160-px bitmap gets 0.5, then rotates it by
                // the trail heading about its top-left corner and moves that corner to the print's
                // position.
                float scale = mFootPrintWidth * 2.0f / bitmap.getWidth();
                mMatrix.setScale(scale, scale);
                mMatrix.postRotate(foot.angle);
                mMatrix.postTranslate(foot.x,  foot.y);
                canvas.drawBitmap(bitmap, mMatrix, mPaint);
            }
        }
    }

    /**
     * Drops every reference; draw and setLiveEffectItem both dereference fields nulled here, so no
     * other call may follow.
     */
    @Override
    public void release() {
        mContext = null;
        mFootItem = null;
        mPaint = null;
        mMatrix = null;
        mFootItems.clear();
        mFootItems = null;
        mFootLeft = null;
        mFootRight = null;
    }

    /**
     * Picks a random opaque tint, a random start (x, y) inside the surface, a heading of 0 to 359
     * degrees and a step length stepOffset of 80 to 119 px. mWidth and mHeight must be positive,
     * since Random.nextInt rejects a bound of zero or less.
     */
    private void resetStartLocation(FootItem item) {
        int color = mRandom.nextInt();
        color = ColorUtils.setAlphaComponent(color, 0xff);
        item.color = color;
        ArrayList<Foot> feet = item.feet;

        int x = mRandom.nextInt(mWidth);
        int y = mRandom.nextInt(mHeight);

        //计算2个点
        int footOffset = mRandom.nextInt(mFootPrintWidth);
        int stepOffset = mFootPrintWidth * 2 + footOffset;
        int angle = mRandom.nextInt(360);
        int maxLen = mFootPrintWidth * 2;
        int x1 = 0;
        int y1 = 0;
        // Every quadrant branch yields the same point, (x + 80·cos angle, y + 80·sin angle): the
        // base of the second row, 80 px from the first along the heading, in screen coordinates
        // where y grows downward.
        if (angle <= 90) {
            double radian = Math.PI * angle / 180;
            x1 = (int) (x + maxLen * Math.cos(radian));
            y1 = (int) (y + maxLen * Math.sin(radian));
        } else if (angle <= 180) {
            double radian = Math.PI * (180 - angle) / 180;
            x1 = (int) (x - maxLen * Math.cos(radian));
            y1 = (int) (y + maxLen * Math.sin(radian));
        } else if (angle <= 270) {
            double radian = Math.PI * (270 - angle) / 180;
            x1 = (int) (x - maxLen * Math.sin(radian));
            y1 = (int) (y - maxLen *  Math.cos(radian));
        } else if (angle <= 360) {
            double radian = Math.PI * (360 - angle) / 180;
            x1 = (int) (x + maxLen * Math.cos(radian));
            y1 = (int) (y - maxLen * Math.sin(radian));
        }
        left.set(x, y);
        right.set(x1, y1);

        int len = stepOffset;
        // Prints alternate between the two bases and move out along (sin angle, −cos angle), at a
        // right angle to the line joining the bases; each branch reduces to that formula. Print k
        // sits (k + 1) × stepOffset out, e.g. 100, 200, 300 for stepOffset 100.
        for (Foot foot : feet) {
            // Clearing beginDraw lets draw light each print again in the new cycle.
            foot.beginDraw = false;
            foot.aliveTime = item.aliveTime;
            foot.angle = angle;
            int tempX = foot.isLeft ? x : x1;
            int tempY = foot.isLeft ? y : y1;

            if (angle <= 90) {
                double radian = Math.PI * angle / 180;
                foot.x = (float) (tempX + len * Math.sin(radian));
                foot.y = (float) (tempY - len * Math.cos(radian));
            } else if (angle <= 180) {
                double radian = Math.PI * (180 - angle) / 180;
                foot.x = (float) (tempX + len * Math.sin(radian));
                foot.y = (float) (tempY + len * Math.cos(radian));
            } else if (angle <= 270) {
                double radian = Math.PI * (270 - angle) / 180;
                foot.x = (float) (tempX - len * Math.cos(radian));
                foot.y = (float) (tempY + len * Math.sin(radian));
            } else if (angle <= 360) {
                double radian = Math.PI * (360 - angle) / 180;
                foot.x = (float) (tempX - len * Math.sin(radian));
                foot.y = (float) (tempY - len * Math.cos(radian));
            }
            len+= stepOffset;
        }




    }
}
