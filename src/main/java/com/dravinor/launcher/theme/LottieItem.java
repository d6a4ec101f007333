/*
 * Plain holder that pairs an animation JSON value with its image-assets folder value.
 */
package com.dravinor.launcher.theme;

public final class LottieItem {
    public String imageAssetsFolder;
    public String json;
}
