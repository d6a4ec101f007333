/*
 * Wraps a ComponentKey so its holder can fetch the value stored under that key from a HashMap,
 * which matches keys by their equals and hashCode; toString delegates to the key.
 */
package com.dravinor.launcher.util;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Helper class to map a {@link ComponentKey} to an object.
 */
public final class ComponentKeyMapper<T> {

    protected final ComponentKey mComponentKey;

    public ComponentKeyMapper(ComponentKey key) {
        mComponentKey = key;
    }

    @Nullable
    public final T getItem(HashMap<ComponentKey, T> map) {
        return map.get(mComponentKey);
    }

    @Override
    public final String toString() {
        return mComponentKey.toString();
    }
}
