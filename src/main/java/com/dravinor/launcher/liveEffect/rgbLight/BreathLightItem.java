/*
 * Adds a color array and a cycle time to the image, text and name that LiveEffectItem keeps.
 */
package com.dravinor.launcher.liveEffect.rgbLight;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

public class BreathLightItem extends LiveEffectItem {

    private int[] breathColors;
    private int cycleTime;


    public BreathLightItem(int imageID, int textID, String name, int[] breathColors, int cycleTime) {
        super(imageID, textID, name);
        this.breathColors = breathColors;
        this.cycleTime = cycleTime;
    }

    public int[] getBreathColors() {
        return breathColors;
    }

    public int getCycleTime() {
        return cycleTime;
    }

}
