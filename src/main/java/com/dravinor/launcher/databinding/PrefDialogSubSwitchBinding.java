/*
 * Holds the switch and the title text view of one preference row as public final fields that
 * callers read directly; the implementing subclass finds the views and passes them in.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.material.widget.Switch;

public abstract class PrefDialogSubSwitchBinding extends ViewDataBinding {
    @NonNull
    public final Switch checkbox;
    
    @NonNull
    public final TextView title;

    protected PrefDialogSubSwitchBinding(Object dataBindingComponent, View root, Switch checkbox, TextView title) {
        // The 0 tells ViewDataBinding that no observable fields are tracked, which matches
        // onFieldChange always returning false in the subclass.
        super(dataBindingComponent, root, 0);
        this.checkbox = checkbox;
        this.title = title;
    }
}
