/*
 * Effect item that carries the drawable resource decoded as the ring texture and the number of
 * ring points read by WobbleRingView.setItem; the other constructor arguments pass straight to
 * EffectItem.
 */
package app.wobble;

import app.effect.EffectItem;

public final class WobbleConfig extends EffectItem {
    private int pointCount;
    private int resourceId;

    public WobbleConfig(String str, int i, int j, int resourceId, int pointCount) {
        super(i, j, str);
        this.resourceId = resourceId;
        this.pointCount = pointCount;
    }

    public final int getPointCount() {
        return this.pointCount;
    }

    public final int getResourceId() {
        return this.resourceId;
    }
}
