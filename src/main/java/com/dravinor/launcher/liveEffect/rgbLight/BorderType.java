/*
 * Plain value pair linking a drawable resource id to the border-type value it previews.
 */
package com.dravinor.launcher.liveEffect.rgbLight;

public class BorderType {
    public int resourcesId;
    public int borderType;
    public BorderType(int resourcesId, int borderType) {
        this.resourcesId = resourcesId;
        this.borderType = borderType;
    }
}
