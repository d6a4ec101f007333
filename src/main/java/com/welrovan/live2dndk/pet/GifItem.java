/*
 * Loads a sequence of still images as ARGB_8888 mutable bitmaps and plays them as a looping
 * animation timed by the wall clock. Either constructor decodes every frame up front and builds a
 * cumulative timeline in frameDuration. update() turns the milliseconds since its first call into
 * currentDuration, and getCurrentBitmap() maps that position onto a frame index. Callers must call
 * update() on each tick before reading the bitmap, or the same frame keeps showing; reset() makes
 * the next update() restart from frame 0.
 */
package com.welrovan.live2dndk.pet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class GifItem {

    private int[] frameTimes;
    /**
     * gif的资源id
     */
    private int[] resourceIDs;

    private String[] resourcePaths;
    /**
     * 收集好的图片
     */
    private ArrayList<Bitmap> bitmaps;

    /**
     * Total loop length in milliseconds, equal to the last entry of frameDuration; it is zero when
     * there are no frames, which makes update() do nothing.
     */
    private int duration;

    private int currentDuration;

    /**
     * Loop start time from System.currentTimeMillis(); 0 means not started, so the next update()
     * begins a new loop.
     */
    private long startTime;

    /**
     * Cumulative start times: entry i is when frame i begins and the last entry is the total, e.g.
     * three frames with default timing give {0, 300, 600, 900}.
     */
    private int[] frameDuration;

    /**
     * gif图片的构造函数
     *
     * @param resourceIDs 所有的gif资源组(不能为空)
     * @param frameTimes  每帧显示的时间(为空则默认每帧显示0.3秒)
     */
    public GifItem(Context context, int[] resourceIDs, int[] frameTimes) {
        this.resourceIDs = resourceIDs;
        this.frameTimes = frameTimes;
        resolveGif(context, resourceIDs, frameTimes);
    }

    public GifItem(String[] resourcePaths, int[] frameTimes) {
        this.resourcePaths = resourcePaths;
        this.frameTimes = frameTimes;
        resolveGif(resourcePaths, frameTimes);
    }

    //解析gif图片的方法
    private void resolveGif(Context context, int[] resourceIDs, int[] frameTimes) {
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
        } else {
            bitmaps.clear();
        }
        int count = resourceIDs.length;
        // One extra slot so frame i spans frameDuration[i] to frameDuration[i+1]; a non-null
        // frameTimes needs at least as many entries as there are resources.
        frameDuration = new int[count + 1];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                frameDuration[i] = 0;
            }

            frameDuration[i + 1] = frameDuration[i] + (frameTimes != null
                    ? frameTimes[i] : 300);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceIDs[i]);
            //使用copy来转换为可以绘制的bitmap
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmaps.add(bitmap);
        }
        duration = frameDuration[count];
    }

    private void resolveGif(String[] resourcePaths, int[] frameTimes) {
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
        } else {
            bitmaps.clear();
        }
        int count = resourcePaths.length;
        frameDuration = new int[count + 1];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                frameDuration[i] = 0;
            }

            frameDuration[i + 1] = frameDuration[i] + (frameTimes != null
                    ? frameTimes[i] : 300);

            Bitmap bitmap = BitmapFactory.decodeFile(resourcePaths[i]);
            //使用copy来转换为可以绘制的bitmap
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmaps.add(bitmap);
        }
        duration = frameDuration[count];
    }

    /**
     * Returns the first frame whose end time is at or past currentDuration, so a boundary time
     * belongs to the earlier frame: with {0, 300, 600, 900}, 300 gives 0 and 450 gives 1. Position
     * 0 gives frame 0, and with fewer than two frames the result is 0.
     */
    public int getBitmapIndex() {
        if (frameDuration != null && frameDuration.length > 2) {
            for (int i = 0; i < frameDuration.length - 1; i++) {

                if (currentDuration == 0) {
                    if (currentDuration == frameDuration[0]) {
                        return 0;
                    }

                    if (currentDuration == frameDuration[i + 1]) {
                        return i;
                    }

                    if (currentDuration > frameDuration[0] && currentDuration < frameDuration[i + 1]) {
                        return i;
                    }
                } else {
                    if (currentDuration == frameDuration[i + 1] || currentDuration > frameDuration[0] && currentDuration < frameDuration[i + 1]) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public Bitmap getCurrentBitmap() {
        int index = getBitmapIndex();
        if (bitmaps != null && bitmaps.size() > index) {
            return bitmaps.get(index);
        }
        return null;
    }

    public void reset(){
        startTime = 0;
    }

    public void update() {
        if (duration <= 0) return;
        if (startTime == 0) startTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        currentDuration = (int) (now - startTime);
        // Past the end the loop wraps: the position returns to 0 and the next call restarts the
        // clock, so a position exactly equal to duration still shows the last frame.
        if (currentDuration > duration) {
            currentDuration = 0;
            startTime = 0;
        }
    }
}
