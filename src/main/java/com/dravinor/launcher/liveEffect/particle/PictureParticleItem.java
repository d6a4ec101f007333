/*
 * Holds the settings for one picture-particle effect. In preview mode each getter returns the
 * value stored through its setter. Otherwise it reads the value from default shared preferences or
 * WallpaperUtils, keyed by the effect name. Callers therefore use the setters only for previews.
 */
package com.dravinor.launcher.liveEffect.particle;

import android.content.Context;
import android.preference.PreferenceManager;

import app.util.WallpaperUtils;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

public class PictureParticleItem extends LiveEffectItem {
    private String[] picturePaths;
    private boolean isRandomPicture = false;
    private float scale;
    private int edgeType;
    private int count;
    /**
     * Fixed at construction; chooses between the stored fields and persisted preferences in every
     * getter.
     */
    private boolean isPreview;

    public PictureParticleItem(int id, int zOrder, String name, int count, boolean preview) {
        super(id, zOrder, name);
        this.count = count;
        isPreview = preview;
    }

    public int getCount() {
        return count;
    }

    public int getEdgeType(Context context) {
        // Outside preview mode, an unset preference yields 0.
        return isPreview ? edgeType : PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_picture_effect_edge_" + getName(), 0);
    }

    public String[] getPicturePaths(Context context) {
        return isPreview ? picturePaths : WallpaperUtils.getPictureEffectPaths(context, getName());
    }

    public float getScale(Context context) {
        if (isPreview) {
            return scale;
        } else {
            // Stored size code 0 maps to 0.8, 2 maps to 1.2, and any other code keeps 1. So size 1
            // gives 1.
            int size = WallpaperUtils.getPictureEffectSize(context, getName());
            float scale = 1f;
            switch (size) {
                case 0: {
                    scale = .8f;
                    break;
                }
                case 2: {
                    scale = 1.2f;
                    break;
                }
            }
            return scale;
        }
    }

    public boolean isRandomPicture(Context context) {
        // A stored picture number of -1, or no stored value, means random. Any other number means
        // a fixed picture.
        return isPreview ? isRandomPicture : PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_picture_effect_picture_number_" + getName(), -1) == -1;
    }

    public void setEdgeType(int edgeType) {
        this.edgeType = edgeType;
    }

    public void setPicturePaths(String[] picturePaths) {
        this.picturePaths = picturePaths;
    }

    public void setRandomPicture(boolean randomPicture) {
        isRandomPicture = randomPicture;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
