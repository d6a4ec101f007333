/*
 * Exposes the edit box and the results list of the settings search screen. The static inflate
 * builds the binding from setting_search_layout using the library's default component.
 */
package com.dravinor.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.dravinor.launcher.R;

public abstract class SettingSearchLayoutBinding extends ViewDataBinding {
    @NonNull
    public final EditText search;
    
    @NonNull
    public final RecyclerView searchRv;

    protected SettingSearchLayoutBinding(Object dataBindingComponent, View root, EditText search, RecyclerView searchRecyclerView) {
        super(dataBindingComponent, root, 0);
        this.search = search;
        // The searchRecyclerView argument is stored as searchRv.
        this.searchRv = searchRecyclerView;
    }

    @NonNull
    public static SettingSearchLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // Uses whatever default component DataBindingUtil currently holds.
        DataBindingComponent defaultComponent = DataBindingUtil.getDefaultComponent();
        // Passing false means the viewGroup only supplies layout params, and the caller must
        // attach the root itself.
        return (SettingSearchLayoutBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.setting_search_layout, viewGroup, false, defaultComponent);
    }
}
