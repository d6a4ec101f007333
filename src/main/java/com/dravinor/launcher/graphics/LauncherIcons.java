/*
 * Static helpers that turn a drawable, or a shortcut icon resource from another package, into an
 * icon bitmap through Utilities.createIconBitmap. For another user's icon, the bitmap is wrapped,
 * badged by the PackageManager and converted again.
 */
package com.dravinor.launcher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;

import com.dravinor.launcher.Utilities;

/** Turns icon drawables and shortcut icon resources into launcher-sized icon bitmaps. */
public final class LauncherIcons {
    private LauncherIcons() {
    }

    /** The icon at launcher size, with the work-profile badge when the user is not this one. */
    public static Bitmap createBadgedIconBitmap(Drawable icon, UserHandle user, Context context, int sdkVersion) {
        Bitmap bitmap = Utilities.createIconBitmap(context, icon);
        // A null user is treated as the current user, so no badge is added.
        if (user == null || user.equals(Process.myUserHandle())) {
            return bitmap;
        }
        Drawable badged = context.getPackageManager().getUserBadgedIcon(
                new BitmapDrawable(context.getResources(), bitmap), user);
        // The second pass brings the badged drawable back to launcher size.
        return Utilities.createIconBitmap(context, badged);
    }

    /** Loads a shortcut's icon resource from its package; null when it can't be found. */
    public static Bitmap createIconBitmap(Intent.ShortcutIconResource iconRes, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(iconRes.packageName);
            // With null type and package, getIdentifier needs the full "package:type/name" form,
            // and it returns 0 when the name isn't found.
            int id = resources.getIdentifier(iconRes.resourceName, null, null);
            if (id != 0) {
                return Utilities.createIconBitmap(context, resources.getDrawable(id, null));
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
