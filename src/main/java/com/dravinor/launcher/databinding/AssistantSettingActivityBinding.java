/*
 * Gives typed access to a settings screen's views: a FrameLayout used as the fragment container, a
 * store image view and a toolbar divider. A subclass passes them to the protected constructor,
 * which keeps them in final non-null fields and reserves no observable fields.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("ALL")
public abstract class AssistantSettingActivityBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ImageView medelStore;
    @NonNull
    public final View toolbarDivider;

    protected AssistantSettingActivityBinding(
            Object _bindingComponent, View _root,
            FrameLayout fragmentContainer,
            ImageView medelStore,
            View toolbarDivider) {
        super(_bindingComponent, _root, 0);
        this.fragmentContainer = fragmentContainer;
        this.medelStore = medelStore;
        this.toolbarDivider = toolbarDivider;
    }
}
