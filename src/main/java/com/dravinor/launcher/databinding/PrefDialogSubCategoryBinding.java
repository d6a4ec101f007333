/*
 * Holds the single title text view of a preference sub-category header, stored once by the
 * protected constructor; no observable fields are reserved.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("ALL")
public abstract class PrefDialogSubCategoryBinding extends ViewDataBinding {

    @NonNull
    public final TextView title;

    protected PrefDialogSubCategoryBinding(
            Object _bindingComponent, View _root,
            TextView title) {
        super(_bindingComponent, _root, 0);
        this.title = title;
    }
}
