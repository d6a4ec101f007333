/*
 * Pages a list of bitmaps through a ViewPager by inflating one picture layout per page and showing
 * the bitmap at that page's index. Each page's ImageView is also stored under its position as a
 * weak reference. getCachedView can then hand back the live image view for a page, and the map
 * alone does not keep a destroyed page's view in memory. The inflated page root is the key object
 * returned to the pager, and isViewFromObject matches it by identity.
 */
package app.theme.ui;

import com.dravinor.launcher.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.wallpaper4.DeviceUtils;

public final class PreviewPagerAdapter extends PagerAdapter {
    /**
     * destroyItem never removes entries here, so only the weak reference lets a removed page's
     * ImageView be collected.
     */
    private HashMap<Integer, WeakReference<ImageView>> viewCache = new HashMap<Integer, WeakReference<ImageView>>();
    private Context context;
    private List<Bitmap> bitmaps;

    public PreviewPagerAdapter(Context context, ArrayList<Bitmap> arrayList) {
        this.context = context;
        this.bitmaps = arrayList;
    }

    /**
     * Returns null both when no page was ever made at this position and when its ImageView has
     * already been collected.
     */
    public final ImageView getCachedView(int position) {
        WeakReference<ImageView> weakRef;
        if ((weakRef = viewCache.get(position)) != null && weakRef.get() != null) {
            return weakRef.get();
        }
        return null;
    }

    public final void destroyItem(ViewGroup container, int position, Object obj) {
        container.removeView((View) obj);
    }

    public final int getCount() {
        return bitmaps.size();
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.viewpagr_picture, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.preview_pager_image);
        // Insets the image 7dp on the sides, 41dp at the top and 0 at the bottom, converted to
        // pixels for the device density.
        imageView.setPadding(DeviceUtils.dpToPx(context, 7.0F), DeviceUtils.dpToPx(context, 41.0F),
                DeviceUtils.dpToPx(context, 7.0F),
                DeviceUtils.dpToPx(context, 0.0F));
        imageView.setImageBitmap(this.bitmaps.get(position));
        // Overwrites any earlier entry for this position, so the map holds the most recently
        // instantiated view per page.
        viewCache.put(position, new WeakReference<>(imageView));
        container.addView(view);
        return view;
    }

    public final boolean isViewFromObject(View view, Object obj) {
        if (view == obj) {
            return true;
        }
        return false;
    }
}
