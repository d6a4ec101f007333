/*
 * Holds one RGB light preset: colors, cycle time, border type and border width, set in the
 * constructor, plus LiveEffectItem's image, text and name. Each getter without arguments returns
 * the preset's own value. Each overload that takes a Context ignores those fields and reads the
 * user's saved setting from default shared preferences on every call, with a fixed default for
 * keys that are not yet saved.
 */
package com.dravinor.launcher.liveEffect.rgbLight;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

public class RGBLightItem extends LiveEffectItem {
    private int[] colors;
    private int cycleTime;
    private int borderType;
    private int borderWidth;


    /**
     * Stores the colors array reference as given, so later changes made by the caller show through
     * getColors.
     */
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

    /**
     * Returns the preset's own value; getBorderType(Context) returns the saved user setting
     * instead.
     */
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

    // The marquee the user set up in its settings (the keys and defaults MarqueeDrawable reads).

    public int getBorderType(Context context) {
        // Defaults to 0 whatever this preset's own border type is.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_border_type", 0);
    }

    public int getBorderWidth(Context context) {
        // Defaults to 10 whatever this preset's own border width is.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_border_width", 10);
    }

    public int getCycleTime(Context context) {
        // Defaults to 2500 whatever this preset's own cycle time is.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_cycle_time", 2500);
    }

    public int getTopRadius(Context context) {
        // The top and bottom radius settings are stored separately, and each defaults to 30.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_top_radius", 30);
    }

    public int getBottomRadius(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_bottom_radius", 30);
    }

    public boolean getEnableNotch(Context context) {
        // Defaults to false, so with nothing saved the notch settings below are read but notch
        // drawing stays off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_marquee_notch_enable", false);
    }

    public int getNotchTopWidth(Context context) {
        // The notch's top and bottom widths each default to 300, and its height defaults to 100.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_notch_top_width", 300);
    }

    public int getNotchBottomWidth(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_notch_bottom_width", 300);
    }

    public int getNotchHeight(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_notch_height", 100);
    }

    public int getNotchTopRadius(Context context) {
        // The notch's top and bottom radii each default to 50.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_notch_top_radius", 50);
    }

    public int getNotchBottomRadius(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_marquee_notch_bottom_radius", 50);
    }
}
