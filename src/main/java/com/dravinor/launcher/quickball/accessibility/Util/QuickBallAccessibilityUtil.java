/*
 * Checks the system accessibility settings to see if this app's QuickBallAccessibilityService is
 * currently enabled.
 */
package com.dravinor.launcher.quickball.accessibility.Util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dravinor.launcher.quickball.accessibility.QuickBallAccessibilityService;

public class QuickBallAccessibilityUtil {

    /** Whether the user has turned on this app's accessibility service. */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // The master switch is checked first. An absent setting falls back to 0 and counts as off.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, QuickBallAccessibilityService.class);
        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of flattened component names.
        // Each entry is parsed back into a ComponentName so that both the short and the full class
        // forms match this service through equals.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
