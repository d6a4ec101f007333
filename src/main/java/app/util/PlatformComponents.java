/*
 * Builds one shared platform instance when the class initializes. It creates the Android
 * implementation only when reflection finds a non-null main looper, and otherwise leaves the
 * instance null. isAvailable reports whether that instance exists, and getInstance returns it or
 * null.
 */
package app.util;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

import config.Config;

public abstract class PlatformComponents {

    private static final PlatformComponents instance;

    static {
        boolean android = false;

        // Android is detected by asking reflectively for the main looper.
        try {
            // Any of the caught reflective failures leaves android false, as does a null main
            // looper.
            android = Class.forName("android.os.Looper")
                    .getDeclaredMethod("getMainLooper")
                    .invoke(null) != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {}

        PlatformComponents components = null;
        if (android) {
            // Any Throwable from the constructor is swallowed and leaves the instance null, so
            // isAvailable then returns false.
            try {
                //noinspection JavaReflectionInvocation
                components = AndroidComponentsImpl.class.getConstructor().newInstance();
            } catch (Throwable ignored) {}
        }
        instance = components;
    }

    public final Config config;
    public final WallpaperUtils support;

    public PlatformComponents(final AdListenerCallback adListenerCallback, final WallpaperUtils support) {
        this.config = adListenerCallback;
        this.support = support;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static PlatformComponents getInstance() {
        return instance;
    }
}
