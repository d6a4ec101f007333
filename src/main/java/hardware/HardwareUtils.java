/*
 * Static one-line wrappers: the component at index 2 of a Color, and whether a GNSS satellite
 * reports carrier frequency.
 */
package hardware;

import android.graphics.Color;
import android.location.GnssStatus;

public final class HardwareUtils {
    public static float getBlue(Color color) {
        return color.getComponent(2);
    }

    public static boolean hasCarrierFrequency(GnssStatus status, int satelliteIndex) {
        return status.hasCarrierFrequencyHz(satelliteIndex);
    }
}
