/*
 * Reports whether multi-select mode is currently active.
 */
package com.dravinor.launcher.allapps;

public interface MultiSelect {

    boolean isMultiSelectMode();

}
