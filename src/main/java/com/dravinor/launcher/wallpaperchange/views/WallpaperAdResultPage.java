/*
 * Builds a result page by inflating its layout into itself from either constructor. It keeps a
 * reference to the top frame so other code can place content there.
 */
package com.dravinor.launcher.wallpaperchange.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dravinor.launcher.R;

public class WallpaperAdResultPage extends LinearLayout {

    /**
     * Frame found under the top id, assigned by addAdContainer during construction.
     */
    public FrameLayout mTopLayout;

    public WallpaperAdResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAdContainer();
    }

    public WallpaperAdResultPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addAdContainer();
    }

    /**
     * Inflates the page layout as children of this view, so each call adds another copy and points
     * mTopLayout at the newest top frame.
     */
    public final void addAdContainer() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = li.inflate(R.layout.wallpaper_ad_result_page, this, true);
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
        mTopLayout = (FrameLayout) contentView.findViewById(R.id.ad_top);
        LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.ad_bottom);

    }

}
