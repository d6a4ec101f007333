/*
 * Binds a row of generated text tabs to a ViewPager whose pages are views already inflated inside
 * the pager and found by id. The adapter serves mPages by position and never removes anything. The
 * page-change listener and addTab both go through selectTab, the only place that marks tabs. Tabs
 * and pages are appended together, so tab index i always matches page position i.
 */
package com.dravinor.launcher.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Tabs over a ViewPager whose pages are views already inside it: each addTab puts a title in the
 * tab row and makes the page with the given id the next page; a tab click shows its page and a
 * page change selects its tab.
 */
public class SimplePagedTabsHelper {
    private final Context mContext;
    private final ViewGroup mTabs;
    private final ViewPager mPager;
    private final ArrayList<View> mPages = new ArrayList<>();

    public SimplePagedTabsHelper(Context context, ViewGroup tabs, ViewPager pager) {
        mContext = context;
        mTabs = tabs;
        mPager = pager;
        // The adapter is installed while mPages is empty; its count grows with each addTab.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = mPages.get(position);
                // Pages found by id are already children of the pager, so they are only added when
                // detached; ViewGroup.addView throws for a view that already has a parent.
                if (page.getParent() == null) container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // the pages stay in the pager
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public void addTab(int titleRes, int pageViewId) {
        // The pages are the pager's own children; the adapter hands them out by position.
        mPages.add(mPager.findViewById(pageViewId));
        // The click lambda captures this fixed index: the third tab added always shows page 2.
        final int position = mPages.size() - 1;
        TextView tab = new TextView(mContext);
        tab.setText(titleRes);
        // Padding is in raw pixels, not dp, so tabs look smaller on dense screens.
        tab.setPadding(24, 24, 24, 24);
        tab.setOnClickListener(v -> mPager.setCurrentItem(position));
        mTabs.addView(tab);
        // The pager must hear about the new count before showing the page. Adding a tab doesn't
        // fire onPageSelected, so the tab row is re-marked here from the current item.
        mPager.getAdapter().notifyDataSetChanged();
        selectTab(mPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
            // Unselected tabs are dimmed to 60% alpha besides losing the selected state.
            mTabs.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
