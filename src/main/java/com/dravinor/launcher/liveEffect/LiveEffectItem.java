/*
 * Wraps EffectItem with getters under older names that forward to its icon and title resources,
 * plus a frame interval field.
 */
package com.dravinor.launcher.liveEffect;

import app.effect.EffectItem;

/**
 * The older system's name for a catalogue entry: an EffectItem (picker icon, title, saved name)
 * with the frame interval its drawer asks for.
 */
public class LiveEffectItem extends EffectItem {
    /**
     * Stays 0 until setFrame is called.
     */
    private int frame;

    public LiveEffectItem(int imageID, int textID, String name) {
        super(imageID, textID, name);
    }

    public int getImageID() {
        return getIconRes();
    }

    public int getTextID() {
        return getTitle();
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
