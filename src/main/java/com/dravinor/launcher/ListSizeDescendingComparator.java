package com.dravinor.launcher;

import java.util.ArrayList;
import java.util.Comparator;

// Orders lists by size, largest first
final class ListSizeDescendingComparator implements Comparator<ArrayList<?>> {
    @Override
    public final int compare(final ArrayList<?> list, final ArrayList<?> list2) {
        // Sorts in descending order, for example sizes 2 and 5 return 3, so 5 comes first.
        return list2.size() - list.size();
    }
}
