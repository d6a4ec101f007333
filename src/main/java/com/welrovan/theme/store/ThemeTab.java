/*
 * Draws a horizontal row of text tabs with a rounded indicator bar under the selected one, driven
 * by a ViewPager. addTab adds a ThemeTabItem per tab, selectTab recolours the labels, and
 * bindPager registers this view as a page listener and turns on indicator drawing. While the pager
 * scrolls, onPageScrolled slides the bar between neighbouring tabs. onPageSelected only records
 * the position, and the bar snaps to that tab when scrolling goes idle. onMeasure sets the bar's
 * vertical position; the other methods set its left and right edges.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.dravinor.launcher.R;

/**
 * Description:Theme tab
 */
public class ThemeTab extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * The indicator is drawn only once bindPager has set this.
     */
    private boolean pagerBound = false;
    private Context context;

    private Paint indicatorPaint;
    private RectF indicatorRect;
    private int selectedColor = Color.BLACK;
    private int selectedTextColor = Color.BLACK;
    private int normalTextColor = Color.GRAY;

    /**
     * Both values are in pixels, since Canvas draws in pixels.
     */
    private int indicatorHeight = 6;
    private int indicatorRadius = 3;

    private int width;
    private int paddingLeft;
    private int paddingRight;

    /**
     * Updated by onPageSelected. It places the indicator when tabs are added, on binding and when
     * scrolling stops.
     */
    private int selectedPosition = 0;
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return;
        }
        // The bar sits on the bottom padding edge. With a measured height of 48 and bottom padding
        // 0, it spans 42 to 48.
        indicatorRect.bottom = height - getPaddingBottom();
        indicatorRect.top = indicatorRect.bottom - indicatorHeight;
    }

    public ThemeTab(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setWillNotDraw(false);

        int colour = getResources().getColor(R.color.option_selected_bg);
        // When the package name matches, the selected colour switches to the colorFF4CAF50
        // resource.
        if ("com.winner.launcher".equals(getContext().getPackageName())) {
            colour = getResources().getColor(R.color.colorFF4CAF50);
        }
        selectedColor = colour;
        selectedTextColor = selectedColor;
        normalTextColor = getResources().getColor(R.color.option_normal);

        indicatorRect = new RectF();

        indicatorPaint = new Paint();
        indicatorPaint.setColor(selectedColor);
    }

    private void moveIndicatorTo(View selectedTab) {
        if (selectedTab == null) {
            return;
        }
        // The label's horizontal padding is trimmed from both sides, so the bar spans only the
        // label's text area.
        indicatorRect.left = selectedTab.getLeft() + paddingLeft;
        indicatorRect.right = selectedTab.getRight() - paddingRight;
        invalidate();
    }

    public final void addTab(int index, String title, RippleView.RippleCompleteCallback callback) {
        ThemeTabItem item = new ThemeTabItem(context, index, title);

        RippleView rippleView = item.findViewById(R.id.ripple);
        TextView label = item.findViewById(R.id.simple_text_view);

        // Each call overwrites these, so all tabs use the padding of the last label added.
        paddingLeft = label.getPaddingLeft();
        paddingRight = label.getPaddingRight();

        rippleView.setOnRippleCompleteListener(callback);
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Keeps the bar on the selected tab as tabs are appended. Until that tab exists,
        // getChildAt returns null and nothing moves.
        moveIndicatorTo(getChildAt(selectedPosition));
    }

    /**
     * Changes only the label colours; the indicator follows the pager callbacks instead.
     */
    public final void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = getChildAt(i).findViewById(R.id.simple_text_view);
            if (label != null) {
                label.setTextColor(i == index ? selectedTextColor : normalTextColor);
            }
        }
    }

    public final void bindPager(@NonNull ViewPager pager) {
        pager.addOnPageChangeListener(this);
        pagerBound = true;
        moveIndicatorTo(getChildAt(selectedPosition));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pagerBound) {
            canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Interpolates between the tab at position and the next one. Example: tabs spanning 0–100
        // and 100–220, padding 10 on each side and offset 0.5 give left = 0 + 10 + 100 × 0.5 = 60
        // and right = 100 − 10 + 120 × 0.5 = 150.
        View view1 = getChildAt(position);
        View view2 = getChildAt(position + 1);

        // On the last tab there is no next child, so the bar is left where it is.
        if (view2 != null) {
            float left = view2.getLeft() - view1.getLeft();
            float right = view2.getRight() - view1.getRight();
            float newLeft = view1.getLeft() + paddingLeft + left * positionOffset;
            float newRight = view1.getRight() - paddingRight + right * positionOffset;

            indicatorRect.left = newLeft;
            indicatorRect.right = newRight;

            this.invalidate();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            moveIndicatorTo(getChildAt(selectedPosition));
        }
    }
}
