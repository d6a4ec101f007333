/*
 * Orders ColorBoxes by descending volume, and the subtraction cannot overflow because volumes are
 * at most 256^3.
 */
package com.dravinor.launcher.color;

import java.util.Comparator;

final class VolumeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return ((ColorBox) o2).volume() - ((ColorBox) o1).volume();
    }
}
