/*
 * Loads font files from the app assets and caches them at two levels: the base Typeface per family
 * name, and the styled Typeface per family and style pair. getTypeface first checks the styled
 * cache, then the base cache, and loads from assets only on a miss at both levels.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.media.j_2;
import android.view.View;

import java.util.HashMap;

import logging.Logger;
import pair.MutablePair;

public final class FontAssetManager {
    /**
     * One key object is reused for each lookup instead of allocating a new pair per call.
     */
    private final MutablePair<String> fontKey = new MutablePair<>();
    private final HashMap typefaceCache = new HashMap<>();
    private final HashMap fontCache = new HashMap<>();
    private final AssetManager assets;
    private String extension = ".ttf";

    public final Typeface getTypeface(String fontFamily, String styleName) {
        this.fontKey.set(fontFamily, styleName);
        Typeface typeface = (Typeface) this.typefaceCache.get(this.fontKey);
        if (typeface != null) {
            return typeface;
        }
        Typeface typeface2 = (Typeface) this.fontCache.get(fontFamily);
        if (typeface2 == null) {
            // Loads the family's file through Typeface.createFromAsset using extension. The result
            // is cached by family alone, so other styles of the same family reuse it.
            typeface2 = Typeface.createFromAsset(this.assets, j_2.h("fonts/", fontFamily).append(this.extension).toString());
            this.fontCache.put(fontFamily, typeface2);
        }
        boolean contains = styleName.contains("Italic");
        boolean contains2 = styleName.contains("Bold");
        // Matching is case-sensitive. "Bold Italic" gives 3 (BOLD_ITALIC), "Italic" gives 2,
        // "Bold" gives 1, and anything else gives 0 (NORMAL).
        int style = (contains && contains2) ? 3 : contains ? 2 : contains2 ? 1 : 0;
        // A new styled Typeface is derived only when the loaded one's style differs.
        if (typeface2.getStyle() != style) {
            typeface2 = Typeface.create(typeface2, style);
        }
        this.typefaceCache.put(this.fontKey, typeface2);
        return typeface2;
    }

    public FontAssetManager(Drawable.Callback callback) {
        AssetManager assetManager;
        // Assets can be reached only through a View's context. For any other callback, assets
        // stays null.
        if (!(callback instanceof View)) {
            Logger.warning("LottieDrawable must be inside of a view for images to work.");
            assetManager = null;
        } else {
            assetManager = ((View) callback).getContext().getAssets();
        }
        this.assets = assetManager;
    }
}
