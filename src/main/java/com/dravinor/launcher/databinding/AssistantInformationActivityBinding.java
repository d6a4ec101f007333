/*
 * Exposes, as non-null fields, the views a subclass finds in an assistant information screen: a
 * details view, two image views and a toolbar divider. The protected constructor stores each
 * reference once. Zero is passed to the base class, so no observable fields are reserved.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("ALL")
public abstract class AssistantInformationActivityBinding extends ViewDataBinding {

    @NonNull
    public final View details;
    @NonNull
    public final ImageView medelSetting;
    @NonNull
    public final ImageView medelStore;
    @NonNull
    public final View toolbarDivider;

    protected AssistantInformationActivityBinding(
            Object _bindingComponent, View _root,
            View details,
            ImageView medelSetting, ImageView medelStore,
            View toolbarDivider) {
        super(_bindingComponent, _root, 0);
        this.details = details;
        this.medelSetting = medelSetting;
        this.medelStore = medelStore;
        this.toolbarDivider = toolbarDivider;
    }
}
