package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper-manager shadow names this Android 16 type in its
 * method signatures, and the SDK 35 jar lacks it, so WallpaperManager could not load in a test.
 */
public final class WallpaperDescription {
}
