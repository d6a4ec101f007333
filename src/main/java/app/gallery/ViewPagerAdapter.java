/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view for a position to
 * the container and returns that same view as the page key, and isViewFromObject matches pages by
 * identity. destroyItem removes the view again, so each view can belong to only one page.
 */
package app.gallery;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
