/*
 * Draws a vertical index strip of characters chosen by the default locale or by changeValue, and
 * maps touches on its right edge to one character that it reports to an OnRulerChangeListener.
 * onSizeChanged and changeValue compute the shared layout state (usable height, per-row gap, scale
 * range, touch rectangle), which onTouchEvent and onDraw both read. onTouchEvent records the
 * finger position and focused index, and onDraw uses them to enlarge and shift nearby rows left
 * while mTouchAnima is set. Release starts a 400 ms animator that shrinks mLastPositionY toward
 * zero, which eases the rows back. lightRuler separately sets an inclusive index range that is
 * drawn at full alpha.
 */
package com.dravinor.launcher.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.RulerUpdateListener;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.theme.ThemeColor;

import java.util.Locale;

public class RulerView extends View {

    /**
     * Enables the magnify and shift drawing, the focus circle, and the extra portrait padding; it
     * is true for either of the two launcher flags.
     */
    public static boolean mTouchAnima = Utilities.IS_3D_LAUNCHER || Utilities.IS_ANIME_LAUNCHER;

    /**
     * index_start 每次搜索改变的时候重置为-1
     */
    private int mLightStart = -1, mLightEnd = -1;
    /**
     * Shared by every text, circle and bitmap draw, so its size, alpha, typeface and color filter
     * are restored after each temporary change.
     */
    private Paint mTextPaint;
    private OnRulerChangeListener mListener;
    private String mValues;
    /**
     * 当前触摸的字母
     */
    private String mTouchLetter = "";
    /**
     * 画笔默认颜色
     */
    int mDefaultColor = 0;
    /**
     * 画笔变亮颜色
     */
    int mLightColor = 0;
    /**
     * mTranslateX is the x of the centred text column. mTranslateY is the vertical scroll offset,
     * clamped between mUsableHeight - mValuesHeight and 0.
     */
    private float mTranslateX = 0f, mTranslateY = 0f;
    /**
     * mEndY above zero means a touch is in progress, and onDraw tests for this. mGap is the extra
     * space per row that stretches short strings over the usable height.
     */
    private float mStartY = 0, mEndY = 0, mGap = 0;
    private float mFontSize;
    private Rect mTouchRect = new Rect();
    private float mUsableHeight, mValuesHeight;
    private int mAvailableWidth;
    /**
     * mPositionY is the finger y in content coordinates, after undoing the scroll. mLastPositionY
     * is nonzero only during the release animation, where its ratio to mPositionY falls from 1
     * toward 0.
     */
    private float mPositionY = 0f, mLastPositionY;
    /**
     * 假如触控点y距离字母大于{@link #mScaleRange},字母不放大
     */
    private float mScaleRange;
    private Bitmap mSuggestHistroyBitmap;
    PaintFlagsDrawFilter mDrawFilter;
    private PorterDuffColorFilter mBitmapFilter;
    private PorterDuffColorFilter mDefalutBitmapFilter;
    /**
     * Index of the row under the finger, clamped into range, or -1 before the first touch.
     */
    private int mFocusLetterIndex = -1;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mSuggestHistroyBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black_histroy);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);

        mLightColor = context.getResources().getColor(R.color.recommended_apps_highlight_color);
        mDefaultColor = SettingsProvider.getInt(context, R.color.ruler_view_default_color,
                "ui_drawer_color");
        String bg_color_style = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_drawer_bg_color_style", "Dark");
        // Black text for the "Light" drawer style, otherwise white (also when the preference is
        // missing, since "Dark" is the default). The default color keeps the same RGB at half the
        // alpha, 255/2 = 127.
        mLightColor = TextUtils.equals(bg_color_style, "Light") ? Color.BLACK : Color.WHITE;
        mDefaultColor = Color.argb(Color.alpha(mLightColor) / 2, Color.red(mLightColor), Color.green(mLightColor),
                Color.blue(mLightColor));
        mBitmapFilter = new PorterDuffColorFilter(mLightColor, PorterDuff.Mode.SRC_IN);
        int baseColor = Color.argb(100, Color.red(mDefaultColor), Color.green(mDefaultColor), Color.blue(mDefaultColor));
        mDefalutBitmapFilter = new PorterDuffColorFilter(baseColor, PorterDuff.Mode.SRC_IN);

        mTextPaint.setColor(mDefaultColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAlpha(100);
        mDrawFilter = new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG);
        // Used first as 23 dp of top and bottom padding in portrait, then overwritten below with
        // the width of "D" for column and touch-strip sizing.
        mAvailableWidth = Utilities.pxFromDp(23, context.getResources().getDisplayMetrics());
        if (mTouchAnima && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPadding(getPaddingLeft(), mAvailableWidth, getPaddingRight(), mAvailableWidth);
        }
        String lan = Locale.getDefault().getLanguage();
        // Picks one of three index strings from the language code. Any language other than the two
        // matched ones gets "@#" followed by A to Z.
        mValues = lan.equals(Locale.KOREA.getLanguage())
                ? "@#\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e"
                : (lan.equals("ru")
                ? "@#\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f"
                : "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        mFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.ruler_view_font_size);
        // Provisional height with no gap; it is recomputed once the view's size is known.
        mValuesHeight = mValues.length() * mFontSize;
        mTextPaint.setTextSize(mFontSize);
        mAvailableWidth = (int) mTextPaint.measureText("D");
    }

    private int[] mLocationOnScreen = new int[2];

    /**
     * Scales the saved finger position by the animator's current value, so a value going from 1 to
     * 0 walks mLastPositionY from mPositionY down to 0, then redraws.
     */
    public static void animateRulerOffset(RulerView rulerView, ValueAnimator valueAnimator) {
        rulerView.mLastPositionY = rulerView.mPositionY * 1 * (Float) valueAnimator.getAnimatedValue();
        rulerView.invalidate();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }
        // Every event, even one rejected below, triggers a redraw so the touch drawing follows the
        // finger.
        invalidate();
        // The screen location is read again only while the cached y exceeds half the view height.
        // Otherwise the value cached in onSizeChanged stays.
        if (mLocationOnScreen[1] > (getHeight() / 2)) {
            getLocationOnScreen(mLocationOnScreen);
        }
        int index;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = mEndY = event.getY();
                // mTouchRect is empty until onSizeChanged runs, so touches before layout are
                // refused. A touch outside the right-hand strip is not consumed and leaves no
                // touch state.
                if (!mTouchRect.contains((int) event.getX(), (int) mEndY)) {
                    mStartY = mEndY = 0f;
                    return false;
                }
                mLastPositionY = 0f;
            // DOWN falls through so the first contact selects a row at once. diff is 0 here
            // because mStartY was just set to the same y.
            case MotionEvent.ACTION_MOVE:
                setPressed(true);
                mEndY = event.getY();
                float diff = mEndY - mStartY;
                mStartY = mEndY;
                // Moving the finger down lowers mTranslateY, scrolling the strip up. When the
                // strings fit, mValuesHeight equals mUsableHeight, so the clamp pins it at 0.
                mTranslateY -= diff;
                if (mTranslateY > 0) {
                    mTranslateY = 0;
                } else if (mTranslateY < mUsableHeight - mValuesHeight) {
                    mTranslateY = mUsableHeight - mValuesHeight;
                }
                // Clamps the finger y, measured from the top padding, into [0, mUsableHeight].
                float diffY = (event.getY() - getPaddingTop() <= 0 || event.getY() - getPaddingTop() >= mUsableHeight) ? (event.getY() - getPaddingTop() <= 0 ? 0 : mUsableHeight) : (event.getY() - getPaddingTop());
                mPositionY = diffY - mTranslateY + getPaddingTop();
                // For example, diffY 130, no scroll, font 20 and gap 5 give 130 / 25 = 5. With the
                // default string that is "D".
                index = (int) ((diffY - mTranslateY) / (mFontSize + mGap));
                mFocusLetterIndex = index < 0 ? 0 : (index >= mValues.length() ? mValues.length() - 1 : index);
                if (mListener != null) {
                    int endIndex = mFocusLetterIndex + 1;
                    // With an empty mValues the clamp above yields -1, so the letter becomes ""
                    // and the listener is not called.
                    mTouchLetter = mFocusLetterIndex < 0 || endIndex > mValues.length() ? "" : mValues.substring(mFocusLetterIndex, endIndex);
                    if (!TextUtils.isEmpty(mTouchLetter)) {
                        mListener.onRulerChange(mTouchLetter);
                    }
                    // Highlights only the touched row. indexOf returns the first occurrence if a
                    // character repeats.
                    mLightStart = mLightEnd = mValues.indexOf(mTouchLetter);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The listener is told the touch ended, then receives the literal "cancel_ruler"
                // in place of a letter.
                if (null != mListener) {
                    mListener.removeRulerChange();
                    mListener.onRulerChange("cancel_ruler");
                }
                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
                // Starting mLastPositionY at mPositionY makes the release ratio begin at 1 and so
                // match the last touch frame.
                mLastPositionY = mPositionY;
                valueAnimator.setDuration(400).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clearing mEndY once the animation ends stops onDraw from drawing the
                        // touch circle and enlarged rows.
                        mEndY = 0;
                        invalidate();
                    }
                });
                valueAnimator.addUpdateListener(new RulerUpdateListener(this));
                valueAnimator.start();
                mTouchLetter = "";
                break;
            default:
                // Any other action clears the tracked y values and the pressed state.
                mStartY = 0f;
                mEndY = 0f;
                setPressed(false);
                break;
        }
        return true;
    }

    public final void changeValue(String values) {
        mValues = values;
        // 88 is the same alpha the highlighted draws in onDraw restore afterwards.
        mTextPaint.setAlpha(88);
        mLightStart = mLightEnd = -1; // reset.
        mValues = new String(mValues + "");
        // Same layout math as onSizeChanged. For example, 28 entries at font 20 are 560 px; with
        // 700 px usable the gap is 140 / 28 = 5 and the strings fill all 700 px.
        mUsableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mValuesHeight = mValues.length() * mFontSize;
        if (mValuesHeight < mUsableHeight && mValues.length() > 0) {
            mGap = (mUsableHeight - mValuesHeight) / mValues.length();
            mValuesHeight = mUsableHeight;
        } else {
            mGap = 0f;
        }
        // The distance at which enlargement fades out, spanning five rows: with font 20 and gap 5,
        // 100 + 20 = 120.
        mScaleRange = mFontSize * 5 + mGap * 4;
        invalidate();
    }

    public final int getLocationXOnScreen() {
        return mLocationOnScreen[0] + getPaddingLeft();
    }

    public final int getLocationYOnScreen() {
        // Gives the finger's y in content coordinates added to the cached screen y of the view.
        return mLocationOnScreen[1] + (int) mPositionY;
    }

    public final void lightRuler(String startText,
            String endText, boolean consecutive) {
        // Uppercased so that lowercase input matches the uppercase entries. A missing text maps to
        // index 0 below.
        int index_start = mValues.indexOf(startText.toUpperCase());
        int index_end = mValues.indexOf(endText.toUpperCase());
        // Skips the redraw when the requested range equals the one shown. A missing text never
        // compares equal here, because mLightStart and mLightEnd were stored as 0 rather than -1.
        if (index_start == mLightStart && index_end == mLightEnd) {
            return;
        }
        mLightStart = index_start != -1 ? index_start : 0;
        mLightEnd = index_end != -1 ? index_end : 0;
        // A reversed range collapses to start from 0. For example, start "E" and end "B" in the
        // default string become 0 to 3.
        if (mLightStart > mLightEnd) {
            mLightStart = 0;
        }

        // Consecutive mode shows a single row: the touched letter if it lies within the found
        // range, otherwise the range start.
        if (consecutive) {
            int touchIndex = mValues.indexOf(mTouchLetter);
            if (touchIndex < index_start || touchIndex > index_end) {
                mLightEnd = mLightStart;
            } else {
                mLightEnd = touchIndex;
                mLightStart = touchIndex;
            }
        }
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int y = getPaddingTop();
        final int measureWidth = getWidth();
        final int measureHeight = getHeight();
        canvas.save();
        canvas.clipRect(0, 0, measureWidth, measureHeight);

        canvas.translate(mTranslateX, mTranslateY);
        // The focus circle is drawn only while touching (mEndY > 0) or during the release
        // animation (mLastPositionY != 0).
        if (mTouchAnima && mFocusLetterIndex >= 0 && (mLastPositionY != 0 || mEndY > 0)) { // draw the touch point circle.
            float pathCanvasY = -mTextPaint.ascent() + y;
            if (mFocusLetterIndex >= 0) {
                // Repeats the loop's y advance, counting the first row at the history bitmap's
                // height and each later one at mFontSize + mGap.
                pathCanvasY += mSuggestHistroyBitmap.getHeight() + mGap + (mFontSize + mGap) * (mFocusLetterIndex - 1);
            }
            float startX = 0f;
            if (mTouchAnima) {
                if (mLastPositionY != 0) { // draw cancel animation
                    if (Math.abs(mPositionY - pathCanvasY) <= mScaleRange) {
                        float pathField = Math.min(mScaleRange, Math.abs(mPositionY - pathCanvasY));
                        float startXoffset = (mTranslateX - mFontSize / 2);
                        float xChangeOffset = ((pathField / mScaleRange * startXoffset / 3 * 2 - startXoffset) / 3 * 2);
                        // During release the shift is multiplied by mLastPositionY / mPositionY,
                        // so it shrinks with the animator value.
                        startX = mLastPositionY / mPositionY * xChangeOffset;
                    }
                } else if (mEndY > 0) { // draw touch animation; show touch circle while touching.
                    float pathField = Math.min(mScaleRange, Math.abs(mPositionY - pathCanvasY));
                    float startXoffset = (mTranslateX - mFontSize / 2);
                    // The shift is -2/3 of startXoffset at distance 0 and reaches 0 at
                    // mScaleRange. For example, an offset of 300 moves the circle 200 px left when
                    // directly under the finger.
                    startX = pathField / mScaleRange * startXoffset / 3 * 2 - startXoffset / 3 * 2;
                }
            }
            int ctt = mTextPaint.getColor();
            float textSize = mTextPaint.getTextSize();
            // The letter width is measured at 1.2x size, then the size is restored. The radius is
            // never below 50 px.
            mTextPaint.setTextSize(mFontSize * 1.2f);
            mTextPaint.setColor(ThemeColor.getThemeColor());
            float width = mTextPaint.measureText("A");
            mTextPaint.setTextSize(textSize);
            canvas.drawCircle(startX, pathCanvasY - mFontSize / 2, Math.max((int) (width * 1.6), 50), mTextPaint);
            mTextPaint.setColor(ctt);
        }
        float yPosition = -mTextPaint.ascent() + y;
        float startX = 0f;
        for (int i = 0; i < mValues.length(); i++) {
            float pathField;
            float pathScaleField = 1f;
            mTextPaint.setTextSize(mFontSize);
            if (mTouchAnima) {
                if (mLastPositionY != 0) { //手指抬起后，字母恢复默认大小耗时400ms
                    if (Math.abs(mPositionY - yPosition) <= mScaleRange) {
                        pathField = Math.min(mScaleRange, Math.abs(mPositionY - yPosition));
                        float startXoffset = (mTranslateX - (mFontSize / 2));
                        float xChangeOffset = (pathField / mScaleRange * startXoffset / 3 * 2 - startXoffset) / 3 * 2;
                        startX = mLastPositionY / mPositionY * xChangeOffset;
                        // The release scale is 1 plus half of the closeness times the animation
                        // ratio, so enlarged rows shrink to normal size over the 400 ms.
                        pathScaleField = 1 + Math.abs(mLastPositionY / mPositionY * ((mScaleRange - Math.abs(Math.min(mScaleRange, Math.abs(mPositionY - yPosition)))) / mScaleRange)) / 2;
                    }
                } else if (mEndY > 0) {
                    pathField = Math.min(mScaleRange, Math.abs(mPositionY - yPosition));
                    float startXoffset = mTranslateX - (mFontSize / 2);
                    startX = pathField / mScaleRange * startXoffset / 3 * 2 - startXoffset / 3 * 2;
                    // The scale runs from 1.5 at the finger down to 1 at mScaleRange or beyond.
                    // For example, halfway through a 120 px range gives 1.25.
                    pathScaleField = 1 + (mScaleRange - Math.abs(Math.min(mScaleRange, Math.abs(mPositionY - yPosition)))) / mScaleRange / 2;
                }
            }
            mTextPaint.setTextSize(pathScaleField * mFontSize);
            String valueIndex = mValues.substring(i, i + 1);
            // The entries "1" and "2" draw the history bitmap instead of a glyph. It is reduced to
            // 0.8 about the column's left area and tinted with SRC_IN, either full color when
            // highlighted or the alpha-100 base color.
            if ("2".equals(valueIndex)) {
                int saveCount = canvas.save();
                canvas.scale(0.8f, 0.8f, mAvailableWidth / 2, 0);
                DrawFilter filter = canvas.getDrawFilter();
                canvas.setDrawFilter(mDrawFilter);
                if (i >= mLightStart && i <= mLightEnd) {
                    mTextPaint.setColorFilter(mBitmapFilter);
                    mTextPaint.setAlpha(255);
                    canvas.drawBitmap(mSuggestHistroyBitmap, startX - mSuggestHistroyBitmap.getWidth() / 2 - 5, yPosition - mSuggestHistroyBitmap.getHeight() / 2, mTextPaint);
                    mTextPaint.setAlpha(88);
                } else {
                    mTextPaint.setColorFilter(mDefalutBitmapFilter);
                    canvas.drawBitmap(mSuggestHistroyBitmap, startX - mSuggestHistroyBitmap.getWidth() / 2 - 5, yPosition - mSuggestHistroyBitmap.getHeight() / 2, mTextPaint);
                }
                // reset filter and canvas draw filter
                mTextPaint.setColorFilter(null);
                canvas.setDrawFilter(filter);
                canvas.restoreToCount(saveCount);
                // Bitmap rows advance by the bitmap height rather than the font size, and they
                // keep the current startX.
                yPosition += mSuggestHistroyBitmap.getHeight() + mGap;
            } else if ("1".equals(valueIndex)) {
                int saveCount = canvas.save();
                canvas.scale(0.8f, 0.8f, mAvailableWidth / 2, 0);
                DrawFilter filter = canvas.getDrawFilter();
                canvas.setDrawFilter(mDrawFilter);
                if (i >= mLightStart && i <= mLightEnd) {
                    mTextPaint.setColorFilter(mBitmapFilter);
                    mTextPaint.setAlpha(255);
                    canvas.drawBitmap(mSuggestHistroyBitmap, startX - mSuggestHistroyBitmap.getWidth() / 2 - 5, yPosition - mSuggestHistroyBitmap.getHeight() / 2, mTextPaint);
                    mTextPaint.setAlpha(88);
                } else {
                    mTextPaint.setColorFilter(mDefalutBitmapFilter);
                    canvas.drawBitmap(mSuggestHistroyBitmap, startX - mSuggestHistroyBitmap.getWidth() / 2 - 5, yPosition - mSuggestHistroyBitmap.getHeight() / 2, mTextPaint);
                }
                // reset filter and canvas draw filter
                mTextPaint.setColorFilter(null);
                canvas.setDrawFilter(filter);
                canvas.restoreToCount(saveCount);
                yPosition += mSuggestHistroyBitmap.getHeight() + mGap;
            } else {
                // Rows inside the inclusive highlight range draw at full alpha. The focused row is
                // also bold when mTouchAnima is set.
                if (i >= mLightStart && i <= mLightEnd) {
                    mTextPaint.setAlpha(255); // reset paint alpha;
                    if (mTouchAnima && i == mFocusLetterIndex) {
                        mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    canvas.drawText(valueIndex, startX, yPosition, mTextPaint);
                    if (i == mFocusLetterIndex) {
                        mTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    mTextPaint.setAlpha(88); // reset paint alpha;
                } else {
                    canvas.drawText(valueIndex, startX, yPosition, mTextPaint);
                }
                yPosition += mFontSize + mGap;
                // Resets the shift so a following row outside mScaleRange stays in the column.
                startX = 0;
            }
        }
        try {
            canvas.restore();
        }catch(Exception e) {}
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the gap for the new height, using the same math as changeValue.
        mUsableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mValuesHeight = mValues.length() * mFontSize;
        if ((mValuesHeight < mUsableHeight) && mValues.length() > 0) {
            mGap = (mUsableHeight - mValuesHeight) / mValues.length();
            mValuesHeight = mUsableHeight;
        } else {
            mGap = 0;
        }
        // The touch strip is three column widths wide plus the right padding, and runs from the
        // top to the bottom of the usable area.
        mTouchRect.set((int) (getWidth() - mAvailableWidth * 3) - getPaddingRight(), 0, getWidth(), (int) (getPaddingTop() + mUsableHeight));
        mTranslateX = getWidth() - mAvailableWidth - getPaddingRight();
        mScaleRange = mFontSize * 5 + mGap * 4;
        invalidate();
        // Caches the screen position that the getLocation methods add to.
        getLocationOnScreen(mLocationOnScreen);
    }

    public final void setOnRulerChangeListener(OnRulerChangeListener rulerChangeListener) {
        mListener = rulerChangeListener;
    }

    @Override
    public final void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    @Override
    public final void setVisibility(int visibility) {
        // Forces GONE unless the all-apps list is sorted by name, whatever visibility the caller
        // asks for.
        visibility = AllAppsContainerView.allAppsAppNameSort ? visibility : View.GONE;
        super.setVisibility(visibility);
    }
    public final void updateRulerViewColor() {
        String bg_color_style = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString("pref_drawer_bg_color_style", "Dark");
        boolean isLightColor = TextUtils.equals(bg_color_style, "Light");
        updateRulerViewColor(isLightColor);
    }

    public final void updateRulerViewColor(boolean isLightColor) {
        // Same color derivation as the constructor. The alpha-100 paint also serves as the base
        // for non-highlighted rows.
        mLightColor = isLightColor ? Color.BLACK : Color.WHITE;
        mDefaultColor = Color.argb(Color.alpha(mLightColor) / 2, Color.red(mLightColor), Color.green(mLightColor),
                Color.blue(mLightColor));
        mBitmapFilter = new PorterDuffColorFilter(mLightColor, PorterDuff.Mode.SRC_IN);
        int baseColor = Color.argb(100, Color.red(mDefaultColor), Color.green(mDefaultColor), Color.blue(mDefaultColor));
        mDefalutBitmapFilter = new PorterDuffColorFilter(baseColor, PorterDuff.Mode.SRC_IN);

        mTextPaint.setColor(mDefaultColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAlpha(100);
    }

    /**
     * onRulerChange receives the touched single character, or "cancel_ruler" right after
     * removeRulerChange when a touch ends or is cancelled.
     */
    public interface OnRulerChangeListener {

        /**
         * 滑动时的监听
         *
         * @param ruler 触摸的字母
         */
        void onRulerChange(String ruler);

        /**
         * 触摸结束时的监听
         */
        void removeRulerChange();
    }
}
