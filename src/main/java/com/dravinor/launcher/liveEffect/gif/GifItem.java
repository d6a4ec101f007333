/*
 * Holds the settings for a frame-animation effect: either one GIF resource id, or matching arrays
 * of frame image ids and frame times. It also holds how many copies to draw, whether they sit on
 * an icon, and a vertical offset. isGifResources tells GifDrawHelper which source to load, and the
 * other source's fields stay unset. Both constructors pass 20 to setFrame.
 */
package com.dravinor.launcher.liveEffect.gif;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

public class GifItem extends LiveEffectItem {
    //是否设置了Gif动画资源
    private boolean isGifResources;

    //Gif动画资源
    private int gifResourceId;

    private int[] resourceIDs;
    private int[] frameTimes;

    private int count;
    private boolean isGifOnIcon;
    /**
     * GifDrawHelper adds this to both the top and bottom of each drawn frame, so positive values
     * move frames down.
     */
    private int offsetY;

    public GifItem(int group, int step, String name, int resourceId, int count, boolean isGifOnIcon, int offsetY) {
        super(group, step, name);
        gifResourceId = resourceId;
        isGifResources = true;
        this.count = count;
        this.isGifOnIcon = isGifOnIcon;
        this.offsetY = offsetY;

        setFrame(20);
    }

    public GifItem(int group, int step, String name, int[] resourceIDs, int[] frameTimes,
                   int count, boolean isGifOnIcon, int offsetY) {
        super(group, step, name);
        isGifResources = false;
        // Each image needs its own time, so 3 ids with 2 times throw before any field is stored.
        if (resourceIDs.length != frameTimes.length) {
            throw new IllegalArgumentException("error " +
                    "(resourceIDs.length = "
                    + resourceIDs.length + ") !=  "
                    + "(frameTimes.length = " + frameTimes.length + ")");
        }
        this.resourceIDs = resourceIDs;
        this.frameTimes = frameTimes;
        this.count = count;
        this.isGifOnIcon = isGifOnIcon;
        this.offsetY = offsetY;

        setFrame(20);
    }

    public int[] getResourceIDs() {
        return resourceIDs;
    }

    public int[] getFrameTimes() {
        return frameTimes;
    }

    public int getCount() {
        return count;
    }

    public boolean isGifResources() {
        return isGifResources;
    }

    public int getGifResourceId() {
        return gifResourceId;
    }

    public boolean isGifOnIcon() {
        return isGifOnIcon;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
