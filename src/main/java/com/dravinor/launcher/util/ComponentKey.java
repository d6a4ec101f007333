/*
 * Immutable pair of a component name and a user handle, meant for use as a key, with its hash
 * computed once in the constructor. It converts to and from text made of the flattened component,
 * a '#' and the user's serial number. It travels in a parcel as its two parcelables in a fixed
 * order.
 */
package com.dravinor.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.Arrays;

/**
 * An app's activity under one user: the key the drawer, folders and pins use for an app.
 */
public class ComponentKey implements Parcelable {

    public final ComponentName componentName;
    public final UserHandle user;
    /**
     * Both fields are final, so a hash cached at construction stays valid, and equal keys get
     * equal hashes from the same two values.
     */
    private final int mHashCode;

    public ComponentKey(ComponentName componentName, UserHandle user) {
        if (componentName == null || user == null) {
            // Both parts are required so that equals and hashCode never meet a null.
            throw new NullPointerException();
        }
        this.componentName = componentName;
        this.user = user;
        mHashCode = Arrays.hashCode(new Object[]{componentName, user});
    }

    /** Reads a key written by {@link #deCodeString}: the flattened component, then '#' and the user's serial number. */
    public static ComponentKey enCodeString(Context context, String componentKeyStr) {
        int userDelimiterIndex = componentKeyStr.indexOf('#');
        // Without a '#', or when the serial matches no existing user, the key falls back to the
        // calling process's user.
        UserHandle user = Process.myUserHandle();
        String componentStr = componentKeyStr;
        if (userDelimiterIndex != -1) {
            componentStr = componentKeyStr.substring(0, userDelimiterIndex);
            // Text after '#' that is not a number throws NumberFormatException.
            long serial = Long.parseLong(componentKeyStr.substring(userDelimiterIndex + 1));
            UserHandle found = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserForSerialNumber(serial);
            if (found != null) {
                user = found;
            }
        }
        // unflattenFromString returns null for text without a '/', and the constructor then throws
        // NullPointerException.
        return new ComponentKey(ComponentName.unflattenFromString(componentStr), user);
    }

    /** Writes the key as text that {@link #enCodeString} reads back. */
    public String deCodeString(Context context) {
        long serial = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getSerialNumberForUser(user);
        // For example, a user with serial 0 gives "pkg/.Main#0".
        return componentName.flattenToString() + "#" + serial;
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        // Equality needs both the component and the user to match, which agrees with the hash.
        return other.componentName.equals(componentName) && other.user.equals(user);
    }

    @Override
    public String toString() {
        // Unlike deCodeString, this prints the user handle itself rather than its serial number,
        // so it is not the form that enCodeString reads.
        return componentName.flattenToString() + "#" + user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The component is written first and the user second, and createFromParcel must read them
        // in the same order.
        dest.writeParcelable(componentName, flags);
        dest.writeParcelable(user, flags);
    }

    public static final Creator<ComponentKey> CREATOR = new Creator<ComponentKey>() {
        @Override
        public ComponentKey createFromParcel(Parcel source) {
            ComponentName cn = source.readParcelable(ComponentName.class.getClassLoader());
            UserHandle user = source.readParcelable(UserHandle.class.getClassLoader());
            return new ComponentKey(cn, user);
        }

        @Override
        public ComponentKey[] newArray(int size) {
            return new ComponentKey[size];
        }
    };
}
