package waveconfig;

/**
 * Stand-in for the water-ripple renderer's settings (the renderer is not in the tree): the
 * background image and the wallpaper variant the Xperia services pass.
 */
public final class WaveConfig {
    public final String imagePath;
    public final String variant;

    public WaveConfig(String imagePath, String variant) {
        this.imagePath = imagePath;
        this.variant = variant;
    }
}
