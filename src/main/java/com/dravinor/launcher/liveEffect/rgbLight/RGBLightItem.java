package com.dravinor.launcher.liveEffect.rgbLight;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

/**
 * Preset for the RGB border light: its colors, cycle time, border type and border width.
 */
public class RGBLightItem extends LiveEffectItem {
    private int[] colors;
    private int cycleTime;
    private int borderType;
    private int borderWidth;


    public RGBLightItem(int imageID, int textID, String name,
                        int[] colors, int cycleTime,
                        int borderType, int borderWidth
    ) {
        super(imageID, textID, name);
        this.colors = colors;
        this.cycleTime = cycleTime;
        this.borderType = borderType;
        this.borderWidth = borderWidth;
    }

    public int getBorderType() {
        return borderType;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int[] getColors() {
        return colors;
    }

    public int getCycleTime() {
        return cycleTime;
    }

}
