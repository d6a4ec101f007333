/*
 * Exposes the RecyclerView of a preference sub-container as one final non-null field. A subclass
 * sets it through the protected constructor, and no observable fields are reserved.
 */
package com.dravinor.launcher.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("ALL")
public abstract class PrefDialogSubContainerBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    protected PrefDialogSubContainerBinding(
            Object _bindingComponent, View _root,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, 0);
        this.recyclerView = recyclerView;
    }
}
