package com.dravinor.launcher.prime;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one dot per page. Selection follows the pager's reported position modulo the page count.
 */
public class PageIndicator implements ViewPager.OnPageChangeListener {

    // 页面指示器数量
    private int mPageCount;
    private List<ImageView> mImgList;
    private int img_select;
    private int img_unSelect;

    /**
     * 自定义页面指示器
     *
     * @param context
     * @param linearLayout 线性布局的父类容器
     * @param pageCount    页面指示器的数量
     */
    public PageIndicator(Context context, LinearLayout linearLayout, int pageCount) {
        // A page count of zero adds no dots. onPageSelected then divides by zero on its first
        // call.
        this.mPageCount = pageCount;
        mImgList = new ArrayList<>();
        img_select = R.drawable.banner_dot_select;
        img_unSelect = R.drawable.banner_dot_unselect;
        // 循环加入指示器
        for (int i = 0; i < mPageCount; i++) {
            ImageView imgCursor = new ImageView(context);
            // The margins are raw pixels, not dp. Adjacent dots end up 20 px apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 10;
            params.rightMargin = 10;
            if (i == 0) {
                // 默认选中的是第一张图片
                imgCursor.setBackgroundResource(img_select);
            } else {
                imgCursor.setBackgroundResource(img_unSelect);
            }
            linearLayout.addView(imgCursor, params);
            mImgList.add(imgCursor);
        }

    }

    /**
     * This method will be invoked when the current page is scrolled
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // 循环遍历设置页面指示器状态
        for (int i = 0; i < mPageCount; i++) {
            // The modulo supports adapters whose positions exceed the dot count. For example,
            // position 7 with 3 dots selects dot 1.
            if (position % mPageCount == i) {
                mImgList.get(i).setBackgroundResource(img_select); // 选中
            } else {
                mImgList.get(i).setBackgroundResource(img_unSelect); // 未选中
            }
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
