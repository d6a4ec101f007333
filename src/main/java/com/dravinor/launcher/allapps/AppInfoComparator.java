/*
 * Sorts apps for the drawer by falling through three keys in compare. The first key is the trimmed
 * title under the default locale's Collator, with a null title counting as empty. The second is
 * the component name, used only when both apps have one. The last is the user, where an app of the
 * process's own user comes before any other user's.
 */
package com.dravinor.launcher.allapps;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;

import com.dravinor.launcher.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by label, then by component, with the current user's apps before other users'.
 */
public class AppInfoComparator implements Comparator<AppInfo> {
    /**
     * Takes the default locale when the comparator is built, so titles rank by that locale's rules
     * rather than by char code.
     */
    private final Collator mCollator = Collator.getInstance();
    private final UserHandle mMyUser = Process.myUserHandle();

    private final Comparator<AppInfo> mAppNameComparator = (a, b) -> {
        String titleA = a.title == null ? "" : a.title.toString().trim();
        String titleB = b.title == null ? "" : b.title.toString().trim();
        return mCollator.compare(titleA, titleB);
    };

    public AppInfoComparator(Context context) {
    }

    public Comparator<AppInfo> getAppNameComparator() {
        return this;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        int result = mAppNameComparator.compare(a, b);
        if (result != 0) {
            return result;
        }
        if (a.componentName != null && b.componentName != null) {
            result = a.componentName.compareTo(b.componentName);
            if (result != 0) {
                return result;
            }
        }
        // Example: a belongs to this process's user and b to another user, so -1 puts a first;
        // both of this user or both of other users give 0.
        if (mMyUser.equals(a.user)) {
            return mMyUser.equals(b.user) ? 0 : -1;
        }
        return mMyUser.equals(b.user) ? 1 : 0;
    }
}
