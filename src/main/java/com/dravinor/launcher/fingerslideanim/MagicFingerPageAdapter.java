/*
 * Serves a prebuilt list of page views to a ViewPager, adding each view to the container when it
 * is shown and removing it when it is dropped. Each view is also its own page key.
 */
package com.dravinor.launcher.fingerslideanim;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MagicFingerPageAdapter extends PagerAdapter {

    /**
     * MagicFingerView fills this list before calling setAdapter. getCount reads it live, so
     * changes need notifyDataSetChanged.
     */
    ArrayList<View> list = new ArrayList<>();

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
