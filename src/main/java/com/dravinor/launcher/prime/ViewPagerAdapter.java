/*
 * Supplies a ViewPager with one rounded-corner ImageView for each drawable resource id in the
 * given array. Pages are created in instantiateItem and added to the container. The same view
 * object is returned as the page key, which isViewFromObject matches by identity and destroyItem
 * removes.
 */
package com.dravinor.launcher.prime;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dravinor.launcher.Utilities;

/**
 * 图片轮播viewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    private int[] mImages;
    private Context mContext;

    public ViewPagerAdapter(Context context, int[] images) {
        this.mContext = context;
        this.mImages = images;
    }

    /**
     * 返回图片组的数量
     */
    @Override
    public int getCount() {
        // One page per resource id, so an empty array gives no pages.
        return mImages.length;
    }

    /**
     * 是否是对应的对象,判断是否是由对象生产出来的view
     * */
    @Override
    public boolean isViewFromObject(View view, Object object) {
         /*
            view: 要滑动的页面
            Object: instantiateItem()的返回值
            方法着重强调的是判断View和Object的关系即可，ViewPager就知道了该进入那个界面。
        */
        return view == object;
    }

    /**
     * 将每个view放到container中
     * */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageview = new ImageView(mContext);

        imageview.setImageResource(mImages[position]);

        // 圆角裁剪
        float radius = Utilities.pxFromDp(12f, mContext.getResources().getDisplayMetrics());
        // The outline reads the measured size each time it is requested, so the rounded rect
        // follows the view's size after layout rather than its size at creation.
        imageview.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                outline.setRoundRect(rect, radius);
            }
        });
        // Clipping to the outline is what rounds the drawn image; without it the outline would
        // shape only shadows.
        imageview.setClipToOutline(true);
        container.addView(imageview);
        return imageview;
    }

    /**
     * 从当前container中删除指定位置（position）的View
     * */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View)object);
    }
}
