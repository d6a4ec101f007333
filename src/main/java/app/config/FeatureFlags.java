/*
 * Holds one global switch that can be changed at runtime and is false by default; the class cannot
 * be instantiated.
 */
package app.config;

/** Build-time switches of the icon renderer; off unless a build turns them on. */
public final class FeatureFlags {
    public static boolean enabled = false;

    private FeatureFlags() {
    }
}
