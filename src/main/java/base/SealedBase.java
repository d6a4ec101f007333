/*
 * Abstract BaseType implementing Feature; its public constructor ignores marker.
 */
package base;

import core.BaseType;
import core.Feature;

public abstract class SealedBase extends BaseType implements Feature {
    private SealedBase() {}

    public SealedBase(int marker) {
        this();
    }
}
