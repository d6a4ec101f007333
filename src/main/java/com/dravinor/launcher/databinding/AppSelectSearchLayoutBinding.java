/*
 * Holds typed, non-null references to the views of an app-selection screen: a search container, an
 * app list with its fast scroller, and a bottom bar with two text buttons. Callers use these
 * fields instead of looking views up by id. A concrete subclass finds the views in the inflated
 * tree and passes each one once to the protected constructor.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.allapps.AllAppsRecyclerView;

@SuppressWarnings("ALL")
public abstract class AppSelectSearchLayoutBinding extends ViewDataBinding {

    @NonNull
    public final View allAppsFastScroller;
    @NonNull
    public final AllAppsRecyclerView appsListView;
    @NonNull
    public final ConstraintLayout bottomLayout;
    @NonNull
    public final TextView cancelTv;
    @NonNull
    public final TextView okTv;
    /**
     * The included search layout is exposed as its own binding object, not as a plain view.
     */
    @NonNull
    public final SearchContainerAllAppsBinding searchContainerAllApps;
    @NonNull
    public final ConstraintLayout searchLayoutContainer;

    protected AppSelectSearchLayoutBinding(
            Object _bindingComponent, View _root,
            View allAppsFastScroller,
            AllAppsRecyclerView appsListView, ConstraintLayout bottomLayout,
            TextView cancelTv, TextView okTv,
            SearchContainerAllAppsBinding searchContainerAllApps, ConstraintLayout searchLayoutContainer) {
        // The last argument reserves one observable local field slot in the base class, where the
        // other bindings in this package pass zero.
        super(_bindingComponent, _root, 1);
        this.allAppsFastScroller = allAppsFastScroller;
        this.appsListView = appsListView;
        this.bottomLayout = bottomLayout;
        this.cancelTv = cancelTv;
        this.okTv = okTv;
        this.searchContainerAllApps = searchContainerAllApps;
        this.searchLayoutContainer = searchLayoutContainer;
    }
}
