/*
 * Exposes the icon, radio button and title of one preference list row as non-null public fields,
 * filled once by the implementing constructor.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerViewPrefItem3Binding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    
    @NonNull
    public final AppCompatRadioButton radioButton;
    
    @NonNull
    public final TextView title;

    protected RecyclerViewPrefItem3Binding(Object dataBindingComponent, View root, ImageView icon, AppCompatRadioButton radioButton, TextView title) {
        // The 0 means this binding tracks no observable fields.
        super(dataBindingComponent, root, 0);
        this.icon = icon;
        this.radioButton = radioButton;
        this.title = title;
    }
}
