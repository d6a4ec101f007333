/*
 * Reads the grid size from the settings, then derives the dock icon count, the drawer columns and
 * the icon size from the grid and the screen. One portrait and one landscape DeviceProfile are
 * built from these values on demand and then cached.
 */
package com.dravinor.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * The grid the device uses whatever its orientation: rows and columns of the workspace, dock
 * icons and the icon size in dp; the user's grid settings override the defaults.
 */
public class InvariantDeviceProfile {

    public int numRows;
    public int numColumns;
    public int numHotseatIcons;
    public int verticalDrawerColumns;
    public float iconSize;
    /** The size in pixels of the icon bitmaps the icon cache makes. */
    public int iconBitmapSize;
    public float iconTextSize;
    private DeviceProfile mLandscapeProfile;
    private DeviceProfile mPortraitProfile;

    public InvariantDeviceProfile(Context context) {
        // The grid setting is stored as "rows x columns", such as "5x6" (the picker's summary format).
        String grid = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ui_desktop_grid_layout", "5x4");
        // Any malformed value falls back to 5 rows by 4 columns. "6x" leaves only one part, so
        // parts[1] throws ArrayIndexOutOfBoundsException, and "axb" throws NumberFormatException;
        // both are RuntimeExceptions. numRows may already be parsed when numColumns fails, so the
        // catch resets both values.
        String[] parts = grid.toLowerCase().split("x");
        try {
            numRows = Integer.parseInt(parts[0].trim());
            numColumns = Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            numColumns = 4;
            numRows = 5;
        }
        // The dock never has more cells than the workspace has columns: a 5x4 grid with a resource
        // value of 5 gives 4 dock icons.
        numHotseatIcons = Math.min(numColumns, context.getResources().getInteger(R.integer.config_hotseat_column));
        // When the user hasn't set drawer columns, they default to the workspace column count.
        verticalDrawerColumns = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("ui_drawer_portrait_grid_col", numColumns);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The smaller screen side in dp picks the icon size. A 1080x2400 px screen at density
        // 2.625 is about 411 dp wide, so it gets 56 dp icons; 600 dp and up gets 72 dp.
        float smallestDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        iconSize = smallestDp >= 600 ? 72 : 56;
        // Converted once with the current display metrics: 56 dp at density 2.625 is about 147 px.
        iconBitmapSize = Utilities.pxFromDp(iconSize, dm);
        iconTextSize = 12;
    }

    /** The profile of the context's current orientation, made once per orientation. */
    public DeviceProfile getDeviceProfile(Context context) {
        // Each orientation's profile is built once and reused, so later changes to these fields
        // don't reach a profile that already exists.
        boolean landscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            if (mLandscapeProfile == null) {
                mLandscapeProfile = new DeviceProfile(context, this, true);
            }
            return mLandscapeProfile;
        }
        if (mPortraitProfile == null) {
            mPortraitProfile = new DeviceProfile(context, this, false);
        }
        return mPortraitProfile;
    }
}
