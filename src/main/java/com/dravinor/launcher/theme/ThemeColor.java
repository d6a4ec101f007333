/*
 * Holds one app-wide accent colour in a static field and derives the colours and drawables for the
 * settings widgets from it. initColor must run before the getters to pick up the saved colour.
 * Until then, or after a value that cannot be parsed, the getters return the built-in default.
 */
package com.dravinor.launcher.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.dravinor.launcher.setting.data.SettingData;

/**
 * The settings screens' accent colour, read from pref_accent_color by initColor at start.
 */
public final class ThemeColor {
    private static int sThemeColor = 0xFF2196F3;

    public static void initColor(Context context) {
        try {
            sThemeColor = Color.parseColor(SettingData.getPrefAccentColor(context));
        } catch (RuntimeException e) {
            // An unparsable value keeps the previous colour.
        }
    }

    public static int getThemeColor() {
        return sThemeColor;
    }

    public static int getTitleEnableColor() {
        return sThemeColor;
    }

    /**
     * The first matching state wins, so a checked view takes the given colour and every other
     * state gets the grey.
     */
    public static ColorStateList getCheckColor(int color) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{color, 0xFF9E9E9E});
    }

    /** Colour of a switch's thumb when on. */
    public static int getSwitchThumbColor() {
        return sThemeColor;
    }

    /** Colour of a switch's track when on: the theme colour at half alpha. */
    public static int getSwitchTrackColor() {
        // Keeps the RGB bits and sets the alpha to 0x80, so 0xFF2196F3 becomes 0x802196F3.
        return (sThemeColor & 0x00FFFFFF) | 0x80000000;
    }

    public static Drawable getSeekBarDrawable(Context context) {
        // The clip drawable shows as much of the colour as its level allows, growing from the
        // start edge.
        Drawable progress = new ClipDrawable(new ColorDrawable(sThemeColor), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(0x42000000), progress});
        // These ids let a ProgressBar find the track layer and the clipped fill layer.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
