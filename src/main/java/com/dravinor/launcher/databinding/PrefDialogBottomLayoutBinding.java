/*
 * Gives typed access to a preference dialog's cancel and ok buttons, stored once in final non-null
 * fields by the protected constructor; no observable fields are reserved.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("ALL")
public abstract class PrefDialogBottomLayoutBinding extends ViewDataBinding {

    @NonNull
    public final Button cancel;
    @NonNull
    public final Button ok;

    protected PrefDialogBottomLayoutBinding(
            Object _bindingComponent, View _root,
            Button cancel,
            Button ok) {
        super(_bindingComponent, _root, 0);
        this.cancel = cancel;
        this.ok = ok;
    }
}
