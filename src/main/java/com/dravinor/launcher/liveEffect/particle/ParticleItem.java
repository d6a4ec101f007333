/*
 * Describes a particle live effect as preview, column and text identifiers plus texture resource
 * IDs, set up either by a single particle count or by per-type counts with matching texture
 * indexes.
 */
package com.dravinor.launcher.liveEffect.particle;

import androidx.annotation.Nullable;

import com.dravinor.launcher.liveEffect.LiveEffectItem;

public class ParticleItem extends LiveEffectItem {

    private int[] resourceIDs;
    private int count;
    private int[] typeNumbers;

    public int[] getTextureIndexs() {
        return textureIndexs;
    }

    private int[] textureIndexs;

    public int[] getTypeNumbers() {
        return typeNumbers;
    }

    /**
     * Count form: typeNumbers and textureIndexs stay null.
     */
    public ParticleItem(int previewId, int col_id, int[] resourceIDs, String textId, int count) {
        super(previewId, col_id, textId);
        this.count = count;
        this.resourceIDs = resourceIDs;
    }

    /**
     * Per-type form: count stays 0, and the two arrays match what ParticleGroup takes, which
     * requires equal lengths.
     */
    public ParticleItem(int previewId, int col_id, int[] resourceIDs, String textId, int[] typeNumbers, int[] textureIndexs) {
        super(previewId, col_id, textId);
        this.resourceIDs = resourceIDs;
        this.typeNumbers = typeNumbers;
        this.textureIndexs = textureIndexs;
    }

    @Nullable
    public int[] getResourceIDs() {
        return resourceIDs;
    }

    public int getCount() {
        return count;
    }
}
