/*
 * Pairs a package name with a user so the pair can serve as a hash key; equality and hash cover
 * both fields, and either field may be null.
 */
package com.dravinor.launcher.util;

import android.os.UserHandle;

import java.util.Objects;

/**
 * A package of one user, usable as a map key.
 */
public class PackageUserKey {
    /**
     * Changing either field while the key is stored in a hash map or set leaves it filed under its
     * old hash.
     */
    public String mPackageName;
    public UserHandle mUser;

    public PackageUserKey(String packageName, UserHandle user) {
        mPackageName = packageName;
        mUser = user;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PackageUserKey)) {
            return false;
        }
        PackageUserKey other = (PackageUserKey) o;
        return Objects.equals(mPackageName, other.mPackageName) && Objects.equals(mUser, other.mUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPackageName, mUser);
    }
}
