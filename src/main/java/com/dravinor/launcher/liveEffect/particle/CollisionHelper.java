/*
 * Keeps a list of rectangles handed out by newItem, which callers fill in and update. It tests one
 * rectangle against the rest as circles whose diameters are the rectangle widths, or against a
 * bounding range that setRange copies in. Because newItem returns the stored instance, later
 * changes by the caller are what the collision checks see.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * 粒子碰撞检测
 */
public class CollisionHelper {
    /**
     * 存储粒子
     */
    private ArrayList<RectF> mBodies = new ArrayList<>();
    /**
     * 限制范围
     */
    private RectF mRange = new RectF();

    /**
     * 碰撞矩形，碰撞则返回<code>true</code>
     */
    public boolean isCollisionCircle(RectF rectF) {
        for (int i = 0; i < mBodies.size(); i++) {
            RectF other = mBodies.get(i);
            // RectF.equals compares coordinates, so this skips the rectangle itself and also any
            // other body with identical bounds.
            if (rectF.equals(other)) {
                continue;
            }
            // The limit is the sum of the two radii taken from the widths. For example, widths 10
            // and 20 collide when the centres are closer than 15.
            float limit = (rectF.width() + other.width()) / 2;
            float centerX = rectF.centerX();
            float centerY = rectF.centerY();
            double distance = Math.hypot(centerX - other.centerX(), centerY - other.centerY());
            boolean isCollision = distance < limit;
            if (isCollision) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否超出范围
     */
    public boolean isOutSide(RectF rectF) {
        return rectF.left < mRange.left
                || rectF.right > mRange.right
                || rectF.top > mRange.top
                || rectF.bottom < mRange.bottom;
    }

    /**
     * 增加实体
     */
    public RectF newItem() {
        RectF rectF = new RectF();
        mBodies.add(rectF);
        return rectF;
    }

    public void setRange(RectF range) {
        mRange.set(range);
    }
}
