/*
 * Entry point for the application's singleton component: the private constructor blocks instances,
 * and builder() returns a new builder on every call.
 */
package com.dravinor.launcher;

/**
 * The application's component: its builder.
 */
public final class DaggerLauncherApplication_HiltComponents_SingletonC {
    private DaggerLauncherApplication_HiltComponents_SingletonC() {
    }

    public static DaggerLauncherApplication_HiltComponents_SingletonC$Builder builder() {
        return new DaggerLauncherApplication_HiltComponents_SingletonC$Builder();
    }
}
