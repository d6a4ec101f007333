/*
 * Checks the icon shapes named by the internal_icon_shape setting. Every public static
 * AdaptiveIconShape constant except sNone has a path that nearly fills a 100 by 100 box without
 * leaving it. The launcher's SettingData and the editor's IconShapeUtils resolve the same stored
 * name, and an unknown name resolves to the theme shape.
 */
package com.dravinor.launcher.icon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import com.dravinor.launcher.setting.data.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.icon.IconShape;
import app.iconshape.IconShapeUtils;

/**
 * The shapes the setting "internal_icon_shape" names: each has an outline inside the 100x100 box,
 * and both readers of the setting agree on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptiveIconShapeTest {

    @Test
    public void everyShapeOutlineFillsTheBoxWithoutLeavingIt() throws Exception {
        // Reflection collects every public static field of the type, so each shape constant
        // declared there is checked; sNone is skipped.
        for (Field field : AdaptiveIconShape.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != AdaptiveIconShape.class
                    || field.get(null) == AdaptiveIconShape.sNone) {
                continue;
            }
            RectF bounds = new RectF();
            ((AdaptiveIconShape) field.get(null)).getPath().computeBounds(bounds, true);
            String name = field.getName();
            // Each path must be at least 80 wide and high, with up to 1 unit allowed past each
            // edge of the 0..100 box.
            assertTrue(name + " " + bounds, bounds.width() >= 80 && bounds.height() >= 80);
            assertTrue(name + " " + bounds, bounds.left >= -1 && bounds.top >= -1 && bounds.right <= 101 && bounds.bottom <= 101);
        }
        assertTrue(AdaptiveIconShape.CIRCLE.isCircleShape());
        assertFalse(AdaptiveIconShape.SQUARE.isShape(AdaptiveIconShape.ROUNDED_SQUARE));
    }

    @Test
    public void theLauncherAndTheIconEditorReadTheSameShapeSetting() {
        Context context = RuntimeEnvironment.getApplication();
        // With the shape option off, the editor reads SQUIRCLE whatever name is stored.
        SettingData.setUseIconShape(context, false);
        assertSame(IconShape.SQUIRCLE, IconShapeUtils.getIconShape(context));

        SettingData.setUseIconShape(context, true);
        // One save by name updates both readers and IconShape.active, as the three checks below
        // show.
        IconShapeUtils.saveIconShape(context, "hexagon");
        assertSame(AdaptiveIconShape.ICON_SHAPE_HEXAGON, SettingData.getIconShape());
        assertSame(IconShape.HEXAGON, IconShapeUtils.getIconShape(context));
        assertSame(IconShape.HEXAGON, IconShape.active);

        // A name that matches no shape resolves to THEME.
        IconShapeUtils.saveIconShape(context, "no such shape");
        assertSame(IconShape.THEME, IconShapeUtils.getIconShape(context));
    }
}
