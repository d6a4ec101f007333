/*
 * Keeps one UserManager from the application context and passes serial-number lookups straight to
 * it, so a user stored as a number in an intent can be turned back into a handle and back again.
 */
package com.dravinor.launcher.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * The users (profiles) of the device, by the serial numbers kept in launch intents.
 */
public class UserManagerCompat {
    private static UserManagerCompat sInstance;

    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static synchronized UserManagerCompat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserManagerCompat(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The UserManager returns null when no user has that serial number.
     */
    public UserHandle getUserForSerialNumber(long serialNumber) {
        return mUserManager.getUserForSerialNumber(serialNumber);
    }

    public long getSerialNumberForUser(UserHandle user) {
        return mUserManager.getSerialNumberForUser(user);
    }
}
