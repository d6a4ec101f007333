/*
 * Wraps a deferred call, for posting or running later, that performs one static step on the object
 * it was built with. kind picks the step, and the target must be of the class that step expects,
 * or run throws ClassCastException.
 */
package androidx.activity;

import com.dravinor.launcher.iconshape.IconThemeApplyTips;
import com.dravinor.launcher.slidingmenu.custom.SidebarCalendarOSWidget;

import favorites.FavoriteStore;

/**
 * A Runnable that calls one static step on its target, chosen by kind.
 */
public final class a_2 implements Runnable {
    private final Object target;
    private final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            // Only kinds 5, 6 and 9 do anything; any other kind makes run a no-op.
            case 5:
                IconThemeApplyTips.fadeOutTips((IconThemeApplyTips) target);
                break;
            case 6:
                SidebarCalendarOSWidget.notifyScheduleChanged((SidebarCalendarOSWidget) target);
                break;
            case 9:
                FavoriteStore.reload((FavoriteStore) target);
                break;
        }
    }
}
