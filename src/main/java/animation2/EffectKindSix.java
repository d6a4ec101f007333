/*
 * An effect item that also carries an array of drawable resource IDs, which SparkleView's setItem
 * decodes into its sprite bitmaps.
 */
package animation2;

import app.effect.EffectItem;

public final class EffectKindSix extends EffectItem {

    private int[] resourceIds;

    public EffectKindSix(int[] resourceIds, int id, int resId, String connotation) {
        super(id, resId, connotation);
        this.resourceIds = resourceIds;
    }

    public int[] getResourceIds() {return resourceIds; }
}
