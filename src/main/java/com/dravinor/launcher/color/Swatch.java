/*
 * Holds a packed colour and the pixel count it stands for, and works out the colour's HSL only on
 * the first getHsl call, reusing that array afterwards.
 */
package com.dravinor.launcher.color;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * One colour the quantizer found, with how many pixels it stands for.
 */
public final class Swatch {

    private final int mRgb;
    private final int mPopulation;
    private float[] mHsl;

    public Swatch(int rgb, int population) {
        mRgb = rgb;
        mPopulation = population;
    }

    /**
     * Color.rgb packs the channels with full alpha.
     */
    public Swatch(int red, int green, int blue, int population) {
        this(Color.rgb(red, green, blue), population);
    }

    /** Hue, saturation and lightness of the colour. */
    public float[] getHsl() {
        // Every later call returns this same array rather than a new one.
        if (mHsl == null) {
            mHsl = new float[3];
            ColorUtils.colorToHSL(mRgb, mHsl);
        }
        return mHsl;
    }
}
