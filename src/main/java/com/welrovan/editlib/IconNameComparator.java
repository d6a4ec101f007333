/*
 * Compares icon names as strings, except when both share one of three numbered prefixes. Then the
 * trailing day number decides, so "calendar_2" comes before "calendar_10", whereas a plain string
 * compare would order them the other way.
 */
package com.welrovan.editlib;

import java.util.Comparator;

// Orders day-numbered icons (e.g. calendar_1 .. calendar_31) by their number
final class IconNameComparator implements Comparator<Object> {
    @Override
    public final int compare(Object v1, Object v2) {
        String a1 = (String) v1;
        String a2 = (String) v2;

        int an = 0;
        int bn = 0;

        boolean calendar = (a1.startsWith("calendar_") && a2.startsWith("calendar_"))
                        || (a1.startsWith("sunrise_") && a2.startsWith("sunrise_"))
                        || (a1.startsWith("today_") && a2.startsWith("today_"));

        if (calendar) {

            // Tries suffixes "_1" to "_31"; the underscore keeps "calendar_21" from matching "_1",
            // so only "_21" matches it.
            for (int i = 1; i <= 31; i++) {
                if (a1.endsWith("_" + i)) {
                    an = i;
                    break;
                }
            }

            for (int i = 1; i <= 31; i++) {
                if (a2.endsWith("_" + i)) {
                    bn = i;
                    break;
                }
            }

            // If either name has no day from 1 to 31, for example "calendar_0", both fall back to
            // plain string order.
            if (an != 0 && bn != 0) {
                return an - bn;
            }
        }
        return a1.compareTo(a2);
    }
}
