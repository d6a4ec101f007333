/*
 * Holds mutable position and scale for one preview item; update overwrites all three fields, so
 * one object can be filled again for each item instead of allocating new ones.
 */
package com.dravinor.launcher.folder;

/**
 * Where one item of a folder's preview is drawn: its offset inside the preview and its scale
 * against the item's icon size.
 */
public class PreviewItemDrawingParams {

    public float transX;
    public float transY;
    public float scale;

    public PreviewItemDrawingParams(float transX, float transY, float scale) {
        update(transX, transY, scale);
    }

    public void update(float transX, float transY, float scale) {
        this.transX = transX;
        this.transY = transY;
        this.scale = scale;
    }
}
