/*
 * Exposes the layout and text view of an icon theme apply tip, set once by a subclass through the
 * protected constructor into final non-null fields. Zero is passed for observable fields, as this
 * layout binds no data.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("ALL")
public abstract class IconThemeApplyTipsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout iconThemeApplyTipsLayout;
    @NonNull
    public final TextView iconThemeApplyTipsTv;

    protected IconThemeApplyTipsBinding(
            Object _bindingComponent, View _root,
            LinearLayout iconThemeApplyTipsLayout,
            TextView iconThemeApplyTipsTv) {
        super(_bindingComponent, _root, 0);
        this.iconThemeApplyTipsLayout = iconThemeApplyTipsLayout;
        this.iconThemeApplyTipsTv = iconThemeApplyTipsTv;
    }
}
