/*
 * Base for launcher widgets that look like a single app shortcut: a BubbleTextView title, with an
 * optional mDrawableView placed over the title's top icon. The constructor requires a Launcher
 * context and calls init, which applies a placeholder ShortcutInfo titled by getTitle and blocks
 * long presses. onMeasure fills the view with the title and centres a cell-high block using top
 * padding. It then measures the drawable view as a square matching the icon width, and
 * updateAppWidgetSize applies the same square size outside measurement. Subclasses assign
 * mDrawableView and implement updateThemeChange.
 */
package com.dravinor.launcher.widget.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherCustomWidgetHostView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.theme.LauncherThemeUtil;

public abstract class ShortcutStyleWidgetView extends LauncherCustomWidgetHostView {
    public Launcher mLauncher;
    protected View mDrawableView;
    protected BubbleTextView mWidgetTitleView;

    /**
     * init calls this from the superclass constructor, so an override runs before the subclass's
     * own fields are initialised. The default null gives no label.
     */
    public String getTitle() {
        return null;
    }

    public void updateAppWidgetSize() {
        if (mDrawableView != null) {
            // Index 1 is the top compound drawable, which must be non-null whenever mDrawableView
            // is set.
            int width = mWidgetTitleView.getCompoundDrawables()[1].getBounds().width();
            ViewGroup.LayoutParams layoutParams = mDrawableView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            mDrawableView.setLayoutParams(layoutParams);
        }
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shortcut_widget_container, this);
        this.mWidgetTitleView = (BubbleTextView) getChildAt(0);
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.title = getTitle();
        shortcutInfo.iconBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        shortcutInfo.intent = new Intent("android.intent.action.MAIN");
        shortcutInfo.intent.addCategory("android.intent.category.LAUNCHER");
        // The intent targets the Launcher activity class itself.
        shortcutInfo.intent.setComponent(new ComponentName(mLauncher, Launcher.class.getName()));
        this.mWidgetTitleView.applyFromShortcutInfo(shortcutInfo, true);
        // The listener consumes every touch and cancels any pending long press, so the title view
        // never starts a click or long press of its own.
        this.mWidgetTitleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                //禁止长按事件
                mWidgetTitleView.cancelLongPress();
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // super.onMeasure is not called: the spec sizes are used as they are, and the children are
        // measured by hand.
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        setMeasuredDimension(size, size2);
        DeviceProfile deviceProfile = mLauncher.mDeviceProfile;
        int min = Math.min(getMeasuredHeight(), deviceProfile.cellHeightPx);
        ViewGroup.LayoutParams layoutParams = this.mWidgetTitleView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size2;
        // The top padding centres a block one cell high, so a 300 px height with a 200 px cell
        // gives (300 - 200) / 2 = 50.
        int max = (int) Math.max(0.0f, ((float) (layoutParams.height - min)) / 2.0f);
        int i3 = (int) (((float) deviceProfile.edgeMarginPx) / 2.0f);
        String str = Build.BRAND;

        this.mWidgetTitleView.setPadding(i3, max, i3, 0);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        this.mWidgetTitleView.measure(makeMeasureSpec, makeMeasureSpec2);
        if (this.mDrawableView != null) {
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.mDrawableView.getLayoutParams();
            // Gravity 1 is CENTER_HORIZONTAL, so the square is horizontally centred and starts at
            // the title's top padding.
            layoutParams2.gravity = 1;
            layoutParams2.topMargin = max;
            int width = this.mWidgetTitleView.getCompoundDrawables()[1].getBounds().width();
            // When the theme mask rect is non-empty, the square moves down by a share of the icon
            // width: 120 px at a 0.25 scale adds 30.
            if (LauncherThemeUtil.maskOutRect != null && !LauncherThemeUtil.maskOutRect[0].isEmpty()) {
                layoutParams2.topMargin += (int) Math.ceil(width * LauncherThemeUtil.sCenterOffsetScaleY);
            }
            // The drawable view is measured as a square the size of the icon width.
            int makeMeasureSpec3 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int makeMeasureSpec4 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            this.mDrawableView.measure(makeMeasureSpec3, makeMeasureSpec4);
        }
    }

    public ShortcutStyleWidgetView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Any context that is not a Launcher throws ClassCastException here, and onMeasure relies
        // on this field being set.
        mLauncher = (Launcher) context;
        init();
    }

    /**
     * Each concrete subclass supplies its own refresh for theme changes.
     */
    public abstract void updateThemeChange();
}
