/*
 * Exposes four views of the all-apps search header: the search container layout at the root, an
 * inner frame, a divider frame and a plain divider view.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.allapps.search.AppsSearchContainerLayout;

public abstract class SearchContainerAllAppsBinding extends ViewDataBinding {
    
    @NonNull
    public final View divider;
    
    @NonNull
    public final FrameLayout searchContainer;
    
    @NonNull
    public final AppsSearchContainerLayout searchContainerAllApps;
    
    @NonNull
    public final FrameLayout searchDivider;

    protected SearchContainerAllAppsBinding(Object dataBindingComponent, View root, View divider, FrameLayout searchContainerLayout, AppsSearchContainerLayout searchContainerAllApps, FrameLayout searchDivider) {
        // The 0 means no observable fields are watched.
        super(dataBindingComponent, root, 0);
        this.divider = divider;
        // The searchContainerLayout argument is stored under the field name searchContainer.
        this.searchContainer = searchContainerLayout;
        this.searchContainerAllApps = searchContainerAllApps;
        this.searchDivider = searchDivider;
    }
}
