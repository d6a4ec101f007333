/*
 * Shows a fixed list of ready-made page views in a ViewPager: each page is added to the pager when
 * instantiated and removed when destroyed, and the view itself serves as the page's key object.
 */
package app.theme.list;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public final class PreviewPagerAdapter extends PagerAdapter {
    ArrayList pages;

    public PreviewPagerAdapter(ArrayList<View> pages) {
        this.pages = new ArrayList();
        // The adapter holds the caller's list itself, not a copy.
        this.pages = pages;
    }

    @Override
    public final void startUpdate(View container) {
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

    @Override
    public final int getCount() {
        return this.pages.size();
    }

    @Override
    public final Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view as its key object.
        return view == object;
    }
}
