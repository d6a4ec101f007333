package dispatch;

/**
 * A mutable pair holding two untyped values in public fields, both set by the constructor.
 */
public final class WallpaperSettings {
    public Object first;
    public Object second;

    public WallpaperSettings(Object one, Object two) {
        first = one;
        second = two;
    }
}
