/*
 * Draws a category tab: an optional 22dp icon centred above a label, then a 2px line at the bottom
 * or top depending on AllAppsContainerView.searchBarInBottom. Width comes from the icon (2.5 ×
 * iconSize) or from the label width plus padding on both sides, and height comes from the measure
 * spec. setSelected switches the alpha between 0x80 and 0xFF, and onDraw applies it to the text,
 * icon and line. When both a label and an icon are set, the icon is tinted with the paint colour,
 * forced to full opacity.
 */
package com.dravinor.launcher.allapps.category;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.AllAppsContainerView;

public class CategoryItemVIew extends View {
    private final int iconSize;
    private final Rect mTmpBounds = new Rect();
    int padding = 10;
    int paddingTop = 0;
    private Drawable icon;
    private String cateName;
    private final Paint paint = new Paint();
    private int alpha = 0x80;
    private boolean drawLine = true;
    private boolean topPadding=false;
    private final Rect bitmapBounds = new Rect();
    
    
    /**
     * Chains to the two-argument constructor, which sets white, and then replaces that with the
     * given colour.
     */
    public CategoryItemVIew(Context context, int color) {
        this(context, null);
        paint.setColor(color);
    }


    public CategoryItemVIew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryItemVIew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);

        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        paint.setTextSize(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, displayMetrics)));

        iconSize = Utilities.pxFromDp(22, getResources().getDisplayMetrics());
        bitmapBounds.set(0, 0, iconSize, iconSize);
    }


    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With neither icon nor label, the size measured by super is kept.
        if (icon != null) {
            int width = (int) (iconSize * 2.5);
            setMeasuredDimension(width, height);
        } else if (!TextUtils.isEmpty(cateName)) {
            paint.getTextBounds(cateName, 0, cateName.length(), mTmpBounds);
            int width = (int) ((padding * 2 + mTmpBounds.width()));
            setMeasuredDimension(width, height);
        }

        if(topPadding){
            // Lifts the content up by a sixth of the height; for example, a height of 120 gives
            // 20.
            paddingTop=height/6;
        }else {
            paddingTop=0;
        }
    }



    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text height is the font ascent only, so descenders are not counted.
        int textHeight = Math.abs(paint.getFontMetricsInt().ascent);
        String text = cateName;
        int width = Math.max(getWidth(), getMeasuredWidth());
        int height = Math.max(getHeight(), getMeasuredHeight());

        float textWidth = 0;
        if (!TextUtils.isEmpty(cateName)) {
            textWidth = paint.measureText(cateName);
            // Shorten the label until it fits, ending it with ".."
            while (textWidth + padding - width > 0 && text.length() >= 3) {
                // Each pass drops three characters and adds two, a net loss of one: "Games"
                // becomes "Ga..", then "G..", then "..", where the loop stops because the length
                // is under 3.
                text = text.substring(0, text.length() - 3) + "..";
                textWidth = paint.measureText(text);
            }
        }

        paint.setAlpha(alpha);

        // A null or empty label draws no text and does not count toward centring the icon.
        if(TextUtils.isEmpty(text)){
            textHeight=0;
        }

        if (icon != null) {
            // Centres the icon and text block vertically and then shifts it up by paddingTop; for
            // example, with a height of 100, an iconSize of 22 and a textHeight of 11, (100 - 22 -
            // 11) / 2 = 33.
            int tp = Math.max(0, (height - iconSize - textHeight) / 2) - paddingTop;
            bitmapBounds.set((width - iconSize) / 2, tp, (width + iconSize) / 2, tp + iconSize);
            icon.setBounds(bitmapBounds);
            icon.setAlpha(alpha);
            icon.draw(canvas);
        }
        if (textHeight != 0) {
            // The baseline sits one ascent below the icon's bottom edge, or is centred when there
            // is no icon.
            int tp = icon == null ? ((height + textHeight) / 2)-paddingTop : (bitmapBounds.top + iconSize + textHeight);
            canvas.drawText(text, Math.max(0, (width - textWidth) / 2), tp, paint);
        }

        if (drawLine) {
            if (AllAppsContainerView.searchBarInBottom) {
                mTmpBounds.set(0, getHeight() - 2, getWidth(), getHeight());
            } else {
                mTmpBounds.set(0, 0, getWidth(), 2);
            }
            // The line uses the text paint, so it shares the label's colour and the alpha set
            // above.
            canvas.drawRect(mTmpBounds, paint);
        }
    }

    /**
     * Turns off the separator line drawn in onDraw.
     */
    public final void setDrawLine(){
        drawLine=false;
    }

    public final void setIcon(int drawableRes) {
        try {
            // The tint is applied only if setText already ran, so call setText first. A null
            // drawable fails at mutate, and the error is caught and printed.
            icon = ResourcesCompat.getDrawable(getResources(), drawableRes, null).mutate();
            int color =  paint.getColor()|0xFF000000;
            if (icon != null && !TextUtils.isEmpty(cateName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    icon.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
                } else {
                    icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        // Only the alpha changes, and the redraw picks it up for the text, icon and line.
        alpha = selected ? 0xFF : 0x80;
        invalidate();
    }

    public final void setText(String text) {
        this.cateName = text;
    }

    public final void setTopPadding(boolean topPadding) {
        this.topPadding = topPadding;
    }

    public final void updateColor(int color) {
        // Forces the colour to full opacity before it is used for the paint and the icon tint.
        color|=0xFF000000;
        paint.setColor(color);
        if (icon != null && !TextUtils.isEmpty(cateName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                icon.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
            } else {
                icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

}
