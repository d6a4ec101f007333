/*
 * Checks IconShapeHelper.reshapeIcon on a plain opaque square sized to the device profile's icon
 * size. With the shape option off, the same bitmap comes back untouched. With the circle shape
 * saved, a new bitmap of the same width comes back with transparent corners and the source colour
 * at its centre. The qualifiers fix screen size and density, so iconBitmapSize is the same on
 * every run.
 */
package com.dravinor.launcher.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.iconshape.IconShapeUtils;

/**
 * With the icon shape on, icons are clipped to the chosen shape (setting "internal_icon_shape").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconShapeHelperTest {

    /**
     * A fully opaque square in one colour with a blue channel of 200, which the centre check below
     * looks for.
     */
    private static Bitmap squareIcon(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        return bitmap;
    }

    @Test
    public void aSquareIconIsClippedToTheChosenCircleAndLeftAloneWhenShapesAreOff() {
        Context context = RuntimeEnvironment.getApplication();
        IconShapeHelper helper = new IconShapeHelper(context, LauncherAppState.getIDP(context));
        int size = LauncherAppState.getIDP(context).iconBitmapSize;

        Bitmap plain = squareIcon(size);
        SettingData.setUseIconShape(context, false);
        // assertSame proves that when shapes are off the input bitmap itself is returned, not a
        // copy.
        assertSame(plain, helper.reshapeIcon("com.example.maps", "com.example.maps.Main", plain, null));

        SettingData.setUseIconShape(context, true);
        IconShapeUtils.saveIconShape(context, "circle");
        // The setting is checked before reshaping, so a failure here points at the saved shape
        // rather than at the drawing.
        assertSame(AdaptiveIconShape.CIRCLE, SettingData.getIconShape());
        Bitmap round = helper.reshapeIcon("com.example.maps", "com.example.maps.Main", squareIcon(size), null);
        assertNotSame(plain, round);
        assertEquals(size, round.getWidth());
        // The corner is cut away; the centre keeps the icon's colour.
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
        assertEquals(255, Color.alpha(round.getPixel(size / 2, size / 2)));
        // The threshold of 150 leaves room below the source's blue of 200 while still telling the
        // colour apart from a blank pixel.
        assertTrue(Color.blue(round.getPixel(size / 2, size / 2)) > 150);
    }
}
