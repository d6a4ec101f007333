/*
 * Declares no methods; SimpleHideAppsView casts its listener to HideAppsShowActivity.
 */
package com.dravinor.launcher.hideapp;

public interface OnAppChangeListener {
}
