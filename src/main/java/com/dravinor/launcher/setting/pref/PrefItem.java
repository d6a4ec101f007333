/*
 * Plain data holder for one row of a PrefDialog, filled field by field by whoever builds the
 * dialog.
 */
package com.dravinor.launcher.setting.pref;

/**
 * One row of a PrefDialog: itemType 0 is a sub-category title, 1 a switch, 2 a list of entries
 * (entriesId, entryValuesId and, when not -1, entryIconsId are array resources).
 */
public class PrefItem {
    public int itemType;
    public String title;
    public String key;
    public Object defaultValue;
    public int entriesId;
    public int entryValuesId;
    /**
     * -1 means the list has no icons. The other fields keep the Java defaults of 0 or null until
     * they are set.
     */
    public int entryIconsId = -1;
}
