/*
 * Builds a flat row list once, in the constructor, from two app lists it keeps by reference; each
 * row pairs a type code with an index into the list that type refers to, and getPosition maps an
 * app back to its row.
 */
package com.midelor.notify.badge.setting;

import java.util.ArrayList;
import java.util.List;

import app.model.AppItem;

/**
 * The rows of the badge settings list: the master switch (1000), the badge-style entry (1001), a
 * gap (1002), the common-apps switch (1003) with one row per common app (1005), a gap, then one
 * row per app (1004). A row's index points into its app list.
 */
final class BadgeItemList {

    /**
     * Header and gap rows carry index -1; 1005 rows index visibleApps and 1004 rows index apps.
     */
    static final class ListItem {
        private final int type;
        private final int index;

        ListItem(int type, int index) {
            this.type = type;
            this.index = index;
        }

        int getType() {
            return type;
        }

        int getIndex() {
            return index;
        }
    }

    private final ArrayList<ListItem> items = new ArrayList<>();
    private final List<AppItem> apps;
    private final List<AppItem> visibleApps;

    BadgeItemList(List<AppItem> apps, List<AppItem> visibleApps) {
        this.apps = apps;
        this.visibleApps = visibleApps;
        // With 2 common apps and 5 apps the list holds 4 + 2 + 1 + 5 = 12 rows, and the first
        // all-apps row is position 7.
        items.add(new ListItem(1000, -1));
        items.add(new ListItem(1001, -1));
        items.add(new ListItem(1002, -1));
        items.add(new ListItem(1003, -1));
        for (int i = 0; i < visibleApps.size(); i++) {
            items.add(new ListItem(1005, i));
        }
        items.add(new ListItem(1002, -1));
        for (int i = 0; i < apps.size(); i++) {
            items.add(new ListItem(1004, i));
        }
    }

    List<ListItem> getItems() {
        return items;
    }

    /** The row of the app in the common apps, or else in all apps; -1 when neither holds it. */
    int getPosition(AppItem item) {
        for (int i = 0; i < items.size(); i++) {
            ListItem row = items.get(i);
            // Compares by identity, not equals, and the first match wins, so an app in both lists
            // resolves to its common-apps row.
            if ((row.type == 1005 && visibleApps.get(row.index) == item)
                    || (row.type == 1004 && apps.get(row.index) == item)) {
                return i;
            }
        }
        return -1;
    }
}
