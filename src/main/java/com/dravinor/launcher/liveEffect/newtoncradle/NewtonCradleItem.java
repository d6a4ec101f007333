/*
 * Supplies the picture paths and size scale for the cradle effect: in preview mode it returns the
 * values set on it, otherwise it reads them from WallpaperUtils by item name.
 */
package com.dravinor.launcher.liveEffect.newtoncradle;

import android.content.Context;

import com.dravinor.launcher.liveEffect.LiveEffectItem;
import app.util.WallpaperUtils;

public class NewtonCradleItem extends LiveEffectItem {

    private String[] picturePaths;
    private float scale;
    private boolean isPreview;

    public NewtonCradleItem(int itemId, int res, String filterPath, boolean isPreview) {
        super(itemId, res, filterPath);
        this.isPreview = isPreview;
    }

    @Override
    public int getFrame() {
        return 40;
    }

    public float getScale(Context ctx) {
        if (isPreview) {
            return scale;
        }
        int value = WallpaperUtils.getPictureEffectSize(ctx, getName());
        // The stored size setting maps 0 to 0.8, 2 to 1.2, and any other value to 1.0.
        if (value == 0) {
            return 0.8F;
        } else if (value == 2) {
            return 1.2F;
        }
        return 1.0F;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPicturePaths(String[] picturePaths) {
        this.picturePaths = picturePaths;
    }

    public String[] getPicturePaths(Context ctx) {
        if (isPreview) {
            return picturePaths;
        }
        return WallpaperUtils.getPictureEffectPaths(ctx, getName());
    }
}
