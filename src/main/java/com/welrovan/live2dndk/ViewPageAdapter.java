/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each view is added to the container when
 * its page is shown and removed when the page is destroyed. The view itself is the page key, so
 * isViewFromObject compares by identity. Titles are kept in a separate list and matched by index.
 */
package com.welrovan.live2dndk;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 带标题的适配器
 */
public class ViewPageAdapter extends PagerAdapter {

    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<String> mTitles = new ArrayList<>();

    public void addViews(View view) {
        mViews.add(view);
    }

    public void addViews(View view, String title) {
        mViews.add(view);
        mTitles.add(title);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles only come from the two-argument add, so a position past the title list falls back
        // to the superclass title. Titles line up with pages only if every titled view is added
        // before any untitled one.
        if (mTitles.size() > position)
            return mTitles.get(position);
        return super.getPageTitle(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
