/*
 * Holds references to a drawer search layout: a search bar row with an edit field and three icons,
 * a circular-reveal background, and a wipe-reveal frame with a content layout. Every field is
 * final and non-null, set once by the protected constructor from views a subclass has already
 * located. The base class is told there are no observable fields.
 */
package com.dravinor.launcher.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dravinor.launcher.views.AlphaOptimizedEditText;
import com.dravinor.launcher.views.AlphaOptimizedImageView;
import com.dravinor.launcher.views.WipeRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealFrameLayout;

@SuppressWarnings("ALL")
public abstract class DrawerSearchLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final WipeRevealFrameLayout contentScrollviewParent;
    /**
     * The subclass fills this from slot 0, so it is the layout's root view.
     */
    @NonNull
    public final LinearLayout linearlayout;
    @NonNull
    public final AlphaOptimizedEditText searchbar;
    /**
     * Typed as the Material circular-reveal frame, so callers can use its reveal support without a
     * cast.
     */
    @NonNull
    public final CircularRevealFrameLayout searchbarBackground;
    @NonNull
    public final AlphaOptimizedImageView searchbarIcon;
    @NonNull
    public final AlphaOptimizedImageView searchbarIconClear;
    @NonNull
    public final AlphaOptimizedImageView searchbarIconMarket;
    @NonNull
    public final LinearLayout searchbarLayout;

    protected DrawerSearchLayoutBinding(
            Object _bindingComponent, View _root,
            LinearLayout contentLayout,
            WipeRevealFrameLayout contentScrollviewParent,
            LinearLayout linearlayout,
            AlphaOptimizedEditText searchbar,
            CircularRevealFrameLayout searchbarBackground,
            AlphaOptimizedImageView searchbarIcon,
            AlphaOptimizedImageView searchbarIconClear,
            AlphaOptimizedImageView searchbarIconMarket,
            LinearLayout searchbarLayout) {
        // Zero observable local fields, since this layout binds no data.
        super(_bindingComponent, _root, 0);
        this.contentLayout = contentLayout;
        this.contentScrollviewParent = contentScrollviewParent;
        this.linearlayout = linearlayout;
        this.searchbar = searchbar;
        this.searchbarBackground = searchbarBackground;
        this.searchbarIcon = searchbarIcon;
        this.searchbarIconClear = searchbarIconClear;
        this.searchbarIconMarket = searchbarIconMarket;
        this.searchbarLayout = searchbarLayout;
    }
}
