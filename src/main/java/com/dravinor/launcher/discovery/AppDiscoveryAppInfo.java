/*
 * Represents discovered store apps as AppInfo, but any attempt to make a shortcut from one throws.
 */
package com.dravinor.launcher.discovery;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.ShortcutInfo;

public final class AppDiscoveryAppInfo extends AppInfo {

    @Override
    public final ShortcutInfo makeShortcut() {
        throw new RuntimeException("DnD is currently not supported for discovered store apps");
    }
}
