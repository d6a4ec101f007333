/*
 * Compares two calendar schedule items by start time, so a sort runs earliest to latest; non-item
 * objects fail the cast.
 */
package com.dravinor.launcher.slidingmenu.custom;

import java.util.Comparator;

public final class ScheduleItemComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // Orders items by ascending startTime.
        return Long.compare(((SidebarCalendarOSWidget.ScheduleItem)lhs).startTime, ((SidebarCalendarOSWidget.ScheduleItem)rhs).startTime);
    }
}
