package iconbuild;

/**
 * What an icon is being built for, handed through the icon reshaping calls
 * (IconShapeHelper.reshapeIcon, AdaptiveIconUtil.normalizeIconBitmap).
 */
public class IconBuildContext {
}
