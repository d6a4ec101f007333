/*
 * Null-safe collection emptiness checks, fixed attribute id arrays, and a formatter that writes a
 * corner config as its strength and corner-type name joined by a colon.
 */
package app.icon;

import com.dravinor.launcher.icon.CornerConfig;

import java.util.Collection;

public final class ShapeUtils {

	public static final int[] SHAPE_ATTRS_SINGLE = new int[]{2130968926};
	public static final int[] SHAPE_ATTRS = new int[]{2130969496, 2130969507, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533};
	public static final int[] SHAPE_ATTRS_EXTRA = new int[]{2130968650, 2130968651, 2130969021, 2130969067, 2130969106};

	public static boolean isNullOrEmpty(final Collection c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(final Collection c) {
		return !isNullOrEmpty(c);
	}

	/**
	 * Dereferences config directly, so a null config throws.
	 */
	public static String flattenToString(CornerConfig config) {
		return config.getStrength() + ":" + android.support.v4.media.j_2.cornerTypeName(config.getCornerType());
	}
}
