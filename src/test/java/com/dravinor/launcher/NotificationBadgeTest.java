/*
 * Drives notification badges end to end under Robolectric. It writes preferences that turn badges
 * on and allow only the Messages package, then starts the launcher and finds the Messages icon on
 * the home screen and in the app drawer. Notifications are fed straight into a
 * NotificationListener service. Badge state is read from each icon's mBadgeInfo and from the popup
 * data provider. The visible effect is checked by comparing pixel renders of the same icon before
 * and after.
 */
package com.dravinor.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.launcher.badge.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Notification badges on the home screen: a notification of an app the badge settings allow gives
 * its icon a badge, removing it clears it; an app not chosen gets none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationBadgeTest {

    /**
     * Builds a bare notification as if posted by pkg, with pkg as both the posting and op package,
     * id 1, no tag and the test process's user. The same object is later passed to removal, so
     * both calls describe the same notification.
     */
    private static StatusBarNotification notification(String pkg) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Hi").build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), 0);
    }

    /**
     * Requires a laid-out view, because a zero width or height makes createBitmap throw. Two
     * renders of the same icon compared with sameAs show whether the badge changed any pixel.
     */
    private static Bitmap draw(BubbleTextView icon) {
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Depth-first search that returns the first BubbleTextView whose tag's target component is in
     * pkg, or null if none. Every BubbleTextView it reaches must carry an ItemInfo tag with a
     * target component, or the cast or lookup throws.
     */
    private static BubbleTextView find(View view, String pkg) {
        if (view instanceof BubbleTextView && ((ItemInfo) view.getTag()).getTargetComponent().getPackageName().equals(pkg)) {
            return (BubbleTextView) view;
        }
        // The instanceof check in the loop condition makes leaf views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BubbleTextView found = find(((ViewGroup) view).getChildAt(i), pkg);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void postedNotificationBadgesTheAppsIconUntilRemoved() {
        TestLauncherHost.installApps();
        String messages = TestLauncherHost.componentOf("Messages").getPackageName();
        String phone = TestLauncherHost.componentOf("Phone").getPackageName();
        // The master switch enables badges, and the allow-list holds only the Messages package
        // followed by a semicolon, so Phone is left out. commit writes synchronously, so the
        // values are stored before the launcher starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_badge_switch_master_button_state", true)
                .putString("pref_show_badge_app", messages + ";").commit();
        Launcher launcher = TestLauncherHost.startLauncher().get();
        // mapOverItems returns the first workspace view whose item matches. Both icons are looked
        // up before any notification arrives.
        BubbleTextView icon = (BubbleTextView) launcher.mWorkspace.mapOverItems((view, info) -> info != null
                && info.getTargetComponent() != null && messages.equals(info.getTargetComponent().getPackageName()));
        BubbleTextView phoneIcon = (BubbleTextView) launcher.mWorkspace.mapOverItems((view, info) -> info != null
                && info.getTargetComponent() != null && phone.equals(info.getTargetComponent().getPackageName()));
        // Baseline render with no badge, used by the pixel comparisons below.
        Bitmap plain = draw(icon);
        launcher.showAppsView();
        View appsView = launcher.getAppsView();
        // The drawer is measured and laid out by hand at 1080x1920, so its children have sizes and
        // positions before find searches them.
        appsView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        appsView.layout(0, 0, 1080, 1920);
        BubbleTextView drawerIcon = find(appsView, messages);

        // The service is created through Robolectric, and its callbacks are called directly rather
        // than through the system.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        StatusBarNotification sbn = notification(messages);
        listener.onNotificationPosted(sbn);
        // Running the main looper's pending work lets any badge update posted to it land before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // One notification gives a count of 1 on both the workspace copy and the drawer copy of
        // the icon.
        assertEquals(1, icon.mBadgeInfo.getNotificationCount());
        assertEquals(1, drawerIcon.mBadgeInfo.getNotificationCount());
        assertFalse(plain.sameAs(draw(icon)));

        // Removal is checked without idling the looper, so the badge must be gone at once and the
        // render must match the baseline exactly.
        listener.onNotificationRemoved(sbn);
        assertNull(icon.mBadgeInfo);
        assertTrue(plain.sameAs(draw(icon)));

        // Phone is not among the apps chosen in the badge settings.
        listener.onNotificationPosted(notification(phone));
        // Phone is checked both on its icon and in the data provider.
        assertNull(phoneIcon.mBadgeInfo);
        assertNull(launcher.mPopupDataProvider.getBadgeInfo(phone));
    }
}
