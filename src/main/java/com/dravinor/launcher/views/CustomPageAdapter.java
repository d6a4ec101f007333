/*
 * Serves a fixed list of prebuilt page views and their titles to a ViewPager, with each page view
 * acting as its own key object. It tracks the page the pager reports as primary. When that page
 * changes, it asks the outgoing page to undo its preview if the page implements
 * EffectPrimaryCallback. resetPrimary lets the owner request the same undo, for example on close.
 */
package com.dravinor.launcher.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The pages of the effects panel. When another page becomes the one shown, the page left behind
 * gets to put back an item it only previewed.
 */
public class CustomPageAdapter extends PagerAdapter {

    /** A page that can preview an item without keeping it. */
    public interface EffectPrimaryCallback {
        /**
         * Returns true when a previewed item was put back.
         */
        boolean resetPreviewItem();
    }

    private final ArrayList<View> pages;
    private final ArrayList<CharSequence> titles;
    /**
     * The page last passed to setPrimaryItem; null before the first call.
     */
    private Object primary;

    public CustomPageAdapter(ArrayList<View> pages, ArrayList<CharSequence> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        // A page is added and removed again as it enters and leaves the pager's kept range, so it
        // must not already have a parent when it is added here.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this on every layout pass, so the identity check limits the reset to one
        // per change of page. The reset runs before primary is replaced so that it reaches the
        // page being left.
        if (primary != object) {
            resetPrimary();
            primary = object;
        }
    }

    /** Puts back what the shown page only previewed; true when it had something to put back. */
    public boolean resetPrimary() {
        return primary instanceof EffectPrimaryCallback
                && ((EffectPrimaryCallback) primary).resetPreviewItem();
    }
}
