/*
 * Adds a numeric infoType to AppInfo; it is 0 until a caller sets it.
 */
package com.dravinor.launcher;

/**
 * An app in the drawer's suggested row. Types 101 and 102 are apps offered for download, which
 * carry a download mark on their icon.
 */
public class SuggestAppInfo extends AppInfo {

    public int infoType;
}
