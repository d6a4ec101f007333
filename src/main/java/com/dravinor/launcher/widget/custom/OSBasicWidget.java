/*
 * Hosts a launcher widget made of a shortcut-style title view and an OSWidgetContainer panel, both
 * inflated from one layout. The constructor calls init, which applies a placeholder ShortcutInfo
 * to the title view so it renders like an app icon. onMeasure sets the view's size from the
 * parent's spec, the device profile and the cell spans. It then measures both children exactly:
 * the title sits in a one-row strip pinned to the bottom, and the panel starts near the top and
 * reaches down past the strip's top edge by the icon width.
 */
package com.dravinor.launcher.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.CellLayout;
import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherCustomWidgetHostView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.ShortcutInfo;
import com.dravinor.launcher.Utilities;

public class OSBasicWidget extends LauncherCustomWidgetHostView {
    public Launcher mLauncher;
    protected OSWidgetContainer mWidgetContainer;
    protected BubbleTextView mWidgetTitleView;

    public OSBasicWidget(Context context) {
        super(context, (AttributeSet) null);
        // mLauncher stays null for any other context, and onMeasure then falls back to resource
        // dimensions instead of the device profile.
        if (context instanceof Launcher) {
            this.mLauncher = (Launcher) context;
        }
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.os_widget_container, this);
        // The layout's first child must be the BubbleTextView, or this cast fails.
        this.mWidgetTitleView = (BubbleTextView) getChildAt(0);
        this.mWidgetTitleView.setVisibility(View.VISIBLE);
        this.mWidgetContainer = findViewById(R.id.os_widget_container);
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.title = getResources().getString(R.string.call_logs_title);
        // The title view gets an empty icon at the usual texture size, or 1x1 when
        // sIconTextureWidth is not positive.
        shortcutInfo.iconBitmap = Utilities.sIconTextureWidth > 0 ? Bitmap.createBitmap(Utilities.sIconTextureWidth, Utilities.sIconTextureHeight, Bitmap.Config.ARGB_4444) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        shortcutInfo.intent = new Intent("android.intent.action.MAIN");
        shortcutInfo.intent.addCategory("android.intent.category.LAUNCHER");
        shortcutInfo.container = -100;
        this.mWidgetTitleView.setTag(shortcutInfo);
        this.mWidgetTitleView.applyFromShortcutInfo(shortcutInfo, false);
    }

    /**
     * These final overrides only delegate, and they stop subclasses from changing attach and
     * layout behaviour.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        // super.onMeasure runs first, and everything after it replaces the measured size and
        // measures both children by hand.
        super.onMeasure(i, i2);
        int size = View.MeasureSpec.getSize(i);
        int size2 = View.MeasureSpec.getSize(i2);
        DeviceProfile deviceProfile = null;
        if (this.mLauncher != null) {
            deviceProfile = this.mLauncher.mDeviceProfile;
            // A zero height spec falls back to two cell heights.
            if (size2 == 0) {
                size2 = deviceProfile.cellHeightPx * 2;
            }
        }
        // A nonzero header height resource wins over both the spec and that fallback.
        if (getResources().getDimensionPixelOffset(R.dimen.os_sidebar_widget_header_height) != 0) {
            size2 = getResources().getDimensionPixelOffset(R.dimen.os_sidebar_widget_header_height);
        }
        setMeasuredDimension(size, size2);
        int measuredHeight = getMeasuredHeight();
        // measuredHeight is capped at one cell height, so 400 px with a 180 px cell gives 180.
        if (deviceProfile != null) {
            measuredHeight = Math.min(getMeasuredHeight(), deviceProfile.cellHeightPx);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mWidgetTitleView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = getLayoutParams();
        // The defaults of 4 rows and 2 columns apply when the view is not in a CellLayout.
        int i3 = 4;
        int i4 = 2;
        //获取水平跨度、垂直跨度
        if (layoutParams2 instanceof CellLayout.LayoutParams) {
            CellLayout.LayoutParams layoutParams3 = (CellLayout.LayoutParams) layoutParams2;
            i3 = layoutParams3.cellVSpan;
            i4 = layoutParams3.cellHSpan;
        }
        layoutParams.width = size;
        // The title strip gets one row's share of the height, so 400 px over 2 rows gives 200.
        layoutParams.height = size2 / i3;
        // 49 is Gravity.TOP | CENTER_HORIZONTAL.
        layoutParams.gravity = 49;
        //垂直偏移量
        int max = Math.max(0, (layoutParams.height - measuredHeight) / 2);

        int i5 = getContext().getResources().getDimensionPixelOffset(R.dimen.sidebar_margin_horizontal) / 2;
        if (deviceProfile != null) {
            i5 = (int) (deviceProfile.edgeMarginPx / 2.0f);
        }

        // Pushing the strip down by the rest of the height pins it to the bottom: 400 - 200 = 200
        // px, less the view's top padding.
        layoutParams.topMargin = Math.max(0, size2 - layoutParams.height) - getPaddingTop();
        // A top padding of (200 - 180) / 2 = 10 centres a cell-high icon and label inside the 200
        // px strip, and the side padding is half the edge margin.
        this.mWidgetTitleView.setPadding(i5, max, i5, 0);
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        // 设置图标标题的宽高
        this.mWidgetTitleView.measure(makeMeasureSpec, makeMeasureSpec2);
        // The panel is sized after the title, using the width w of the title's icon bounds.
        if (this.mWidgetContainer != null) {
            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) this.mWidgetContainer.getLayoutParams();
            int width = this.mWidgetTitleView.getIcon().getBounds().width();
            // The panel's height covers the space above the strip plus w, so it overlaps the icon
            // row: with w = 100, 400 - (200 - 100) = 300.
            layoutParams4.height = size2 - (layoutParams.height - width);
            // The width shrinks by 90% of how far one column exceeds w: 400 - (400 / 2 - 100) *
            // 0.9 = 310.
            layoutParams4.width = (int) (((float) size) - (((float) (layoutParams.width / i4 - width)) * 0.9f));
            layoutParams4.gravity = 49;
            // The panel's top matches the title's vertical padding, offset by the view's own top
            // padding.
            layoutParams4.topMargin = max - getPaddingTop();
            int makeMeasureSpec3 = View.MeasureSpec.makeMeasureSpec(layoutParams4.width, View.MeasureSpec.EXACTLY);
            int makeMeasureSpec4 = View.MeasureSpec.makeMeasureSpec(layoutParams4.height, View.MeasureSpec.EXACTLY);
            this.mWidgetContainer.measure(makeMeasureSpec3, makeMeasureSpec4);
        }
    }
}
