/*
 * A LiveEffectItem subclass that passes its id, index and name straight to the superclass and adds
 * no state of its own.
 */
package com.dravinor.launcher.liveEffect;

public class WeatherItem extends LiveEffectItem {
    public WeatherItem(int liveEffectID, int index, String name) {
        super(liveEffectID, index, name);
    }
}
