/*
 * Draws a row of dots, one per page of an attached ViewPager, with the current page's dot drawn at
 * its own radius and color. setViewPager reads the page count and registers a listener that
 * records the selected page and repaints. onMeasure and setViewPager both compute the row's start
 * offset and vertical centre, so whichever runs once both the size and the count are known sets
 * them. Until a pager is attached, mNumbers stays -1 and nothing is drawn.
 */
package com.dravinor.launcher.fingerslideanim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.R;

public class MagicFingerPageIndicator extends View {

    private Paint mPaint;
    private float mSelectRadius, mNormalRadius, mInterVal;
    private int mSelectColor, mNormalColor;
    private int mNumbers = -1;
    private int mPosition = -1;//当前下标
    private float startX, cy;//小球开始位置和Y轴
    private int mWidth, mHeight;

    public MagicFingerPageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MagicFingerPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //TypedArray就是一个数组,用来存放由于资源属性id的对象.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MagicFingerPageIndicator);
        // getDimension returns pixels, so the fallbacks of 10 and 8 are pixels.
        mSelectRadius = a.getDimension(R.styleable.MagicFingerPageIndicator_selected_radius, 10);
        mNormalRadius = a.getDimension(R.styleable.MagicFingerPageIndicator_normal_radius, 8);
        // The gap is derived only from the normal radius (8 gives 24), so a larger selected dot
        // grows around the same centre without shifting its neighbours.
        mInterVal = mNormalRadius * 2 * 1.5f;  //间距为半径的3倍
        mSelectColor = a.getColor(R.styleable.MagicFingerPageIndicator_selected_color, Color.BLUE);
        mNormalColor = a.getColor(R.styleable.MagicFingerPageIndicator_normal_color, Color.GRAY);
        a.recycle();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mNumbers != -1) {
            for (int i = 0; i < mNumbers; i++) {
                // Each dot is preceded by one gap; with a radius of 8, a gap of 24 and startX 0,
                // the centres fall at 32, 72 and 112.
                float tempX = i * mNormalRadius * 2 + ((i + 1) * mInterVal + startX) + mNormalRadius;

                if (mPosition == i) {
                    mPaint.setColor(mSelectColor);
                    canvas.drawCircle(tempX, cy, mSelectRadius, mPaint);
                } else {
                    mPaint.setColor(mNormalColor);
                    canvas.drawCircle(tempX, cy, mNormalRadius, mPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an EXACTLY spec the view asks for 30 by 0 px, so its layout must supply a real
        // height for the dots to show.
        setMeasuredDimension(widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : 30,
                heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : 0);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        if (mNumbers != -1) {
            // Passes the gap count (dots + 1), the gap size and the width left after all dot
            // diameters to StringPathUtil.computeOffset, and uses the result as startX.
            startX = StringPathUtil.computeOffset(mNumbers + 1, mInterVal, mWidth - mNumbers * mNormalRadius * 2, 2f);

            cy = mHeight / 2f;
        }
    }

    public void setViewPager(ViewPager viewPager) {

        if (viewPager == null) {
            throw new NullPointerException("viewPager can't be null");
        }
        PagerAdapter adapter = viewPager.getAdapter();

        if (adapter == null) {
            throw new NullPointerException("viewPager's adapter can't be null");
        }
        // The count is read once, so pages added to the adapter later do not change the number of
        // dots.
        mNumbers = adapter.getCount();  //游标的个数

        // Before the first measure, mWidth is 0 and onMeasure computes the offset instead. After
        // measuring, it is computed here because attaching does not trigger a new measure.
        if (mWidth != 0) {
            startX = StringPathUtil.computeOffset(mNumbers + 1, mInterVal, mWidth - mNumbers * mNormalRadius * 2, 2f);
            cy = mHeight / 2f;
        }

        // Starts at 0 regardless of the pager's current item; only onPageSelected moves it
        // afterwards.
        mPosition = 0;  //初始下标
        //监听ViewPager的滚动,重绘小球
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Scroll progress is ignored, so the highlight jumps to a page only once it is
                // selected.
                mPosition = i;
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
