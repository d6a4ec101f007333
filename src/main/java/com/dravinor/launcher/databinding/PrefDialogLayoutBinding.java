/*
 * Exposes a preference dialog's container layout and title text view as final non-null fields. A
 * subclass that has already found the views sets them once through the protected constructor. No
 * observable fields are reserved.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("ALL")
public abstract class PrefDialogLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout prefContainer;
    @NonNull
    public final TextView title;

    protected PrefDialogLayoutBinding(
            Object _bindingComponent, View _root,
            LinearLayout prefContainer,
            TextView title) {
        super(_bindingComponent, _root, 0);
        this.prefContainer = prefContainer;
        this.title = title;
    }
}
