/*
 * Implements EditInfoActivity's icon-click listener interface and only keeps the activity passed
 * to its constructor.
 */
package com.welrovan.editlib;

public final class ActivityIconListener implements EditInfoActivity.IconClickListener {

    public final EditInfoActivity activity;

    public ActivityIconListener(EditInfoActivity activity) {
        this.activity = activity;
    }
    
}
