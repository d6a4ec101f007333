/*
 * Comparator over lists of any element type that puts larger lists first by subtracting sizes;
 * lists of equal size compare as 0.
 */
package com.dravinor.launcher;

import java.util.ArrayList;
import java.util.Comparator;

// Orders lists by size, largest first
final class ListSizeDescendingComparator implements Comparator<ArrayList<?>> {
    @Override
    public final int compare(final ArrayList<?> lhs, final ArrayList<?> rhs) {
        // Sorts in descending order, for example sizes 2 and 5 return 3, so 5 comes first.
        return rhs.size() - lhs.size();
    }
}
