/*
 * Holds the texture data that an effect item carries. One constructor stores texture ids with
 * pixel widths and heights and leaves type at 0. The other stores texture ids with a type and
 * leaves widths and heights null.
 */
package app.effects;

import androidx.annotation.Nullable;

import app.effect.EffectItem;

public class ParticleConfig extends EffectItem {

    private int[] textureIds;
    private int[] widths;
    private int[] heights;
    private int type;

    public ParticleConfig(int emitX, int emitY, int[] textures, String name, int[] widths, int[] heights) {
        super(emitX, emitY, name);
        textureIds = textures;
        this.widths = widths;
        this.heights = heights;
    }

    public ParticleConfig(int emitX, int emitY, int type, String name, int[] textures) {
        super(emitX, emitY, name);
        this.type = type;
        textureIds = textures;
    }

    public final int getType() {
        return type;
    }

    /**
     * Nullable because either constructor stores whatever array it receives.
     */
    public final
    @Nullable
    int[] getTextureIds() {
        return textureIds;
    }

    public final int[] getHeights() {
        return heights;
    }

    public final int[] getWidths() {
        return widths;
    }
}
