/*
 * Defines an abstract test on an item and the component it launches. It adds a filter that keeps
 * the matching apps of a list, and a factory for a test against a set of component-and-user keys.
 */
package com.dravinor.launcher.util;

import android.content.ComponentName;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.ItemInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A test on an item and the component it opens; the app pickers use it to leave out apps already
 * in a drawer folder or already chosen.
 */
public abstract class ItemInfoMatcher {

    /**
     * Subclasses decide from both arguments; filterAppInfos passes each app's own componentName as
     * cn.
     */
    public abstract boolean matches(ItemInfo info, ComponentName cn);

    /** The apps of the list that match, in the list's order. */
    public ArrayList<AppInfo> filterAppInfos(Iterable<AppInfo> apps) {
        ArrayList<AppInfo> result = new ArrayList<>();
        for (AppInfo app : apps) {
            if (matches(app, app.componentName)) {
                result.add(app);
            }
        }
        return result;
    }

    /** Matches an item whose component, under the item's user, is one of the keys. */
    public static ItemInfoMatcher ofComponentKeys(final HashSet<ComponentKey> keys) {
        return new ItemInfoMatcher() {
            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                // A null component or a null user never matches, so no key is built from null
                // parts; the lookup relies on ComponentKey's equals and hashCode.
                return cn != null && info.user != null && keys.contains(new ComponentKey(cn, info.user));
            }
        };
    }
}
