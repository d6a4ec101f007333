/*
 * Carries the EditInfoActivity so ThemeItemClickListener can start activities from it.
 */
package com.welrovan.editlib;

final class IconPickCallback implements IconPicker.ThemeSelectListener {
    final EditInfoActivity activity;

    IconPickCallback(EditInfoActivity activity) {
        this.activity = activity;
    }
    
}
