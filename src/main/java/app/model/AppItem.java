/*
 * Plain holder for one app's label, icon, launch intent, user handle and component, with a shared
 * static list of items.
 */
package app.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import java.util.ArrayList;

import app.net.DisplayUtils;

/**
 * Holds information about an application.
 */
public final class AppItem {

    public static final ArrayList<AppItem> items = new ArrayList<>();

    public String label;
    public Bitmap icon;
    public Intent intent;
    public UserHandle user;
    public ComponentName component;

    public AppItem() {
    }

    public AppItem(String label, Bitmap icon, UserHandle user, Intent intent, ComponentName component) {
        this.label = label;
        this.icon = icon;
        this.user = user;
        this.intent = intent;
        this.component = component;

        // A null user is replaced by the current process's user handle, but only when
        // DisplayUtils.supportsUserHandle is true.
        if (this.user == null && DisplayUtils.supportsUserHandle) {
            this.user = android.os.Process.myUserHandle();
        }
    }

}
