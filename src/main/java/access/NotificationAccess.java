/*
 * Checks notification access by reading the secure setting that lists every enabled notification
 * listener and looking for one whose package is this app's; the class only offers the static check
 * and cannot be instantiated.
 */
package access;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Whether the user has let this app read notifications (a notification listener of this package
 * is among the enabled ones); the icon badges need it.
 */
public final class NotificationAccess {

    private NotificationAccess() {
    }

    public static boolean isGranted(Context context) {
        // The setting is a colon-separated list of flattened component names; when no listener is
        // enabled it is empty or null, and that counts as not granted.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String flat : enabled.split(":")) {
            // A malformed entry unflattens to null and is skipped rather than failing the check;
            // the listener's class name is never compared, only its package.
            ComponentName cn = ComponentName.unflattenFromString(flat);
            if (cn != null && cn.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
