/*
 * Carries the image resource ids for a footprint effect; FootPrint uses one id for both feet or
 * two for left and right.
 */
package com.dravinor.launcher.liveEffect.footprint;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

public class FootPrintItem extends LiveEffectItem {

    private int[] resourcesID;

    public FootPrintItem(int[] resourcesID, int type, int duration, String name) {
        super(type, duration, name);
        this.resourcesID = resourcesID;
    }

    public int[] getResourcesID() {
        return resourcesID;
    }
}
