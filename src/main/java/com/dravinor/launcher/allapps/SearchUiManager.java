/*
 * Declares only an empty nested OnScrollRangeChangeListener interface, with no methods.
 */
package com.dravinor.launcher.allapps;

public interface SearchUiManager {

    interface OnScrollRangeChangeListener {
    }
}
