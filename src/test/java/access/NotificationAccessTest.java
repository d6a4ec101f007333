/*
 * Drives NotificationAccess.isGranted through the secure setting enabled_notification_listeners
 * under Robolectric. The setting is checked unset, then naming only another package's listener,
 * then as a colon-separated list that also names a component of this package.
 */
package access;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Badges need notification access: granted only while a listener of this package is enabled. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessTest {

    @Test
    public void grantedOnlyForThisPackagesListener() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(NotificationAccess.isGranted(context));
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.other.app/com.other.app.Listener");
        assertFalse(NotificationAccess.isGranted(context));
        // Entries are package/class pairs joined by colons. Only the second entry matches this
        // package, so the check must look past the first.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.other.app/com.other.app.Listener:" + context.getPackageName() + "/com.dravinor.launcher.Listener");
        assertTrue(NotificationAccess.isGranted(context));
    }
}
