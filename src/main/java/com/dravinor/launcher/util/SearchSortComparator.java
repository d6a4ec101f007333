/*
 * Ranks search results by a per-app count taken from a map that setMap supplies, larger counts
 * first. Ties, or a missing map, fall back to locale-aware title order.
 */
package com.dravinor.launcher.util;

import com.dravinor.launcher.AppInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

/** Orders search results: apps with a higher count in the map first, then by title. */
public class SearchSortComparator implements Comparator<AppInfo> {
    private final Collator mCollator = Collator.getInstance();
    private Map<AppInfo, Integer> mMap;

    public void setMap(Map<AppInfo, Integer> map) {
        mMap = map;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        if (mMap != null) {
            Integer countA = mMap.get(a);
            Integer countB = mMap.get(b);
            // A missing count is treated as 0; with counts 5 for a and 2 for b the result is -3,
            // so a sorts first.
            int diff = (countB == null ? 0 : countB) - (countA == null ? 0 : countA);
            if (diff != 0) {
                return diff;
            }
        }
        // A null title compares as the text "null" through String.valueOf, so such items still get
        // an order.
        return mCollator.compare(String.valueOf(a.title), String.valueOf(b.title));
    }
}
