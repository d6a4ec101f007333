/*
 * Draws a vertical column of index characters at the right edge and turns a drag over it into the
 * character under the finger, which is sent to an OnRulerChangeListener. onSizeChanged and
 * setCharacters lay the column out, either spreading spare height as gaps or leaving a scroll
 * range. onTouchEvent moves scrollOffset and the highlighted range, and onDraw paints from them,
 * using the thumb bitmap for "1" and "2".
 */
package com.midelor.notify.badge.setting.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import app.net.DisplayUtils;

public class RulerView extends View {
    /**
     * Touch strip set in onSizeChanged, three charWidths plus the right padding wide; a down
     * outside it is refused.
     */
    private Rect bounds;
    int baseColor;
    int color;
    private OnRulerChangeListener listener;
    private Paint paint;
    private String characters;
    private float textSize;
    /**
     * Column height in pixels; when the set fits, the spare height becomes charSpacing after each
     * row and totalLength rises to trackHeight, leaving no scroll range.
     */
    private float totalLength;
    private float charSpacing;
    /**
     * Kept within trackHeight - totalLength .. 0; for example, trackHeight 600 and totalLength 840
     * allow -240..0.
     */
    private float scrollOffset = 0.0f;
    private float thumbPosition = 0.0f;
    private float trackHeight;
    private float touchY;
    private int activeIndex;
    /**
     * Inclusive range drawn at full alpha; -1 means none.
     */
    private int selectionStart;
    private int selectionEnd;
    private String selectedText;
    /**
     * Ends as the measured width of "D" at textSize, which replaces the dp value set first.
     */
    private int charWidth;
    private Bitmap thumbBitmap;
    private int[] screenLocation;
    private float offsetX;
    /**
     * SRC_IN tints for the thumb bitmap: baseColor when highlighted, and color's RGB at alpha 100
     * otherwise.
     */
    private PorterDuffColorFilter activeFilter;
    private PorterDuffColorFilter inactiveFilter;
    PaintFlagsDrawFilter drawFilter;

    private float touchDownY;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.offsetX = 0.0f;
        this.touchDownY = 0.0f;
        this.touchY = 0.0f;
        this.charSpacing = 0.0f;
        this.selectionStart = -1;
        this.selectionEnd = -1;
        this.selectedText = "";
        this.color = 0;
        this.baseColor = 0;
        this.bounds = new Rect();
        this.activeIndex = -1;
        this.screenLocation = new int[2];
        this.drawFilter = new PaintFlagsDrawFilter(4, 2);
        this.thumbBitmap = BitmapFactory.decodeResource(context.getResources(), 2131231605);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.baseColor = 0xff000000;
        this.color = 0x88000000;
        this.activeFilter = new PorterDuffColorFilter(this.baseColor, PorterDuff.Mode.SRC_IN);
        int opacity25 = Color.argb(100, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
        this.inactiveFilter = new PorterDuffColorFilter(opacity25, PorterDuff.Mode.SRC_IN);
        this.paint.setColor(this.color);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAlpha(100);
        this.charWidth = DisplayUtils.dpToPx(23.0f, context.getResources().getDisplayMetrics());
        // The set is chosen by the default locale's language: a Korean set, a Russian one for
        // "ru", and otherwise "@#" followed by A to Z.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals(Locale.KOREA.getLanguage())) {
            this.characters = "@#\u3131\u3132\u3134\u3137\u3138\u3139\u3141\u3142\u3143\u3145\u3146\u3147\u3148\u3149\u314a\u314b\u314c\u314d\u314e";
        } else if (lang.equals("ru")) {
            this.characters = "@#\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f";
        } else {
            this.characters = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
        this.textSize = getContext().getResources().getDimensionPixelSize(2131165892);
        // trackHeight is still 0 here, so the spacing and scroll range wait for onSizeChanged.
        this.totalLength = ((float) this.characters.length()) * this.textSize;
        this.paint.setTextSize(this.textSize);
        this.charWidth = (int) this.paint.measureText("D");
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return true;
        }

        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The listener must tell the literal "cancel_ruler" apart from the one-character
                // strings sent while dragging.
                if (this.listener != null) {
                    this.listener.onRulerChange("cancel_ruler");
                }
                // Frames only redraw; at the end of the 400 ms run touchY goes back to 0.
                final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                animator.setDuration(400).addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        touchY = 0.0f;
                        invalidate();
                    }
                });
                animator.addUpdateListener(animation -> invalidate());
                animator.start();
                selectedText = "";
                return true;
            case MotionEvent.ACTION_DOWN: {
                touchDownY = event.getY();
                touchY = event.getY();
                // Returning false leaves the gesture unconsumed, so no further events from it
                // reach this view.
                if (!bounds.contains((int) event.getX(), (int) touchY)) {
                    touchDownY = 0.0f;
                    touchY = 0.0f;
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();
                break;
            default:
                touchDownY = 0.0f;
                touchY = 0.0f;
                setPressed(false);
                return true;
        }
        setPressed(true);
        float diff = touchY - touchDownY;
        // Both values are set to the current y on down, so diff is 0 there; touchDownY then
        // advances to the current y, so each move subtracts only the drag since the previous
        // event.
        touchDownY = touchY;
        // The column moves against the finger: a 30 px drag down lowers scrollOffset by 30 and
        // shows later rows, until the clamp stops it.
        scrollOffset -= diff;
        if (scrollOffset > 0.0f) {
            scrollOffset = 0.0f;
        } else if (scrollOffset < trackHeight - totalLength) {
            scrollOffset = trackHeight - totalLength;
        }
        float y = event.getY() - (float) getPaddingTop();
        if (y <= 0.0f) {
            y = 0.0f;
        } else if (y >= trackHeight) {
            y = trackHeight;
        }

        // scrollOffset is at most 0, so this converts the track position into column coordinates.
        float scrollY = y - scrollOffset;
        thumbPosition = scrollY + (float) getPaddingTop();

        // Example: textSize 30, no gap, scrollOffset -240 and y 300 give 540 / 30 = 18, which is
        // "Q" in the default set; the clamp keeps a result past the end on the last row.
        int i = (int) (scrollY / (textSize + charSpacing));
        if (i < 0) {
            i = 0;
        } else if (i >= characters.length()) {
            i = characters.length() - 1;
        }

        activeIndex = i;

        // Without a listener only activeIndex moves. With one, the listener is called on every
        // down and move, even when the character is unchanged.
        if (listener != null) {
            String s = "";
            if (i >= 0 && i + 1 <= characters.length()) {
                s = characters.substring(i, i + 1);
            }
            selectedText = s;
            if (!TextUtils.isEmpty(s)) {
                listener.onRulerChange(selectedText);
            }
            // indexOf takes the first match, so a repeated character highlights its first row.
            selectionStart = characters.indexOf(selectedText);
            selectionEnd = selectionStart;
        }

        return true;
    }

    /**
     * Uses the same layout as onSizeChanged; before layout the height is 0 and charSpacing stays
     * 0. For example, trackHeight 600, textSize 20 and 28 characters give 560, which fits, so
     * charSpacing = 40 / 28 ≈ 1.43.
     */
    public final void setCharacters(String str) {
        this.characters = str;
        this.paint.setAlpha(88);
        selectionStart = -1;
        selectionEnd = -1;
        characters = new String(characters + "");
        trackHeight = (float) getHeight() - (float) getPaddingTop() - (float) getPaddingBottom();
        totalLength = textSize * (float) characters.length();
        if (totalLength < trackHeight && characters.length() > 0) {
            charSpacing = (trackHeight - totalLength) / (float) characters.length();
            totalLength = trackHeight;
        } else {
            charSpacing = 0f;
        }
        invalidate();
    }

    /**
     * Both inputs are upper-cased to match the set. A character absent from the set counts as 0,
     * and a start past the end drops to 0. Nothing changes when both raw indexes equal the stored
     * range.
     */
    public final void selectRange(String start, String end) {
        int startIndex = characters.indexOf(start.toUpperCase());
        int endIndex = characters.indexOf(end.toUpperCase());
        if (startIndex != selectionStart || endIndex != selectionEnd) {
            selectionStart = startIndex != -1 ? startIndex : 0;
            selectionEnd = endIndex != -1 ? endIndex : 0;

            if (selectionStart > selectionEnd) {
                selectionStart = 0;
            }
            // A local that shadows the field and is taken from selectedText; that text is empty
            // after a lift, where indexOf gives 0.
            int activeIndex = characters.indexOf(selectedText);
            // Either branch leaves a single index highlighted: the touched one if it lies within
            // the raw start..end, and otherwise the start.
            if (activeIndex < startIndex || activeIndex > endIndex) {
                selectionEnd = selectionStart;
            } else {
                selectionStart = activeIndex;
                selectionEnd = activeIndex;
            }
            invalidate();
        }
    }

    public final void setOnRulerChangeListener(OnRulerChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Text is black at alpha 255 / 2 = 127, and the highlighted tint is opaque black; the change
     * takes effect on the next draw.
     */
    public final void resetColors() {
        this.baseColor = 0xff000000;
        this.color = Color.argb(Color.alpha(0xff000000) / 2, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
        this.activeFilter = new PorterDuffColorFilter(this.baseColor, PorterDuff.Mode.SRC_IN);
        int opacity25 = Color.argb(100, Color.red(this.color), Color.green(this.color), Color.blue(this.color));
        this.inactiveFilter = new PorterDuffColorFilter(opacity25, PorterDuff.Mode.SRC_IN);
        this.paint.setColor(this.color);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAlpha(100);
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        int paddingTop = this.getPaddingTop();
        int width = this.getWidth();
        int height = this.getHeight();
        canvas.save();
        canvas.clipRect(0, 0, width, height);
        // x = 0 is now the column's center line; rows that a negative offset shifts above the top
        // are clipped.
        canvas.translate(offsetX, scrollOffset);
        float y = -paint.ascent() + (float) paddingTop;
        Bitmap bitmap;
        int save;
        DrawFilter oldFilter;
        for (int i = 0; i < characters.length(); i++) {
            paint.setTextSize(textSize);
            paint.setTextSize(1.0f * textSize);
            String str = characters.substring(i, i + 1);
            // "2" and "1" are drawn as the thumb bitmap, scaled 0.8 about (charWidth / 2, 0) and
            // centered on the baseline, and they advance y by the bitmap's height.
            if ("2".equals(str)) {
                save = canvas.save();
                canvas.scale(0.8f, 0.8f, charWidth / 2, 0.0f);
                oldFilter = canvas.getDrawFilter();
                canvas.setDrawFilter(drawFilter);
                if (i >= selectionStart && i <= selectionEnd) {
                    paint.setColorFilter(activeFilter);
                    // Highlighted rows are opaque; alpha then drops to 88 for the rows after.
                    paint.setAlpha(255);
                    bitmap = thumbBitmap;
                    canvas.drawBitmap(bitmap, 0.0f - (bitmap.getWidth() / 2) - 5.0f, y - (thumbBitmap.getHeight() / 2), paint);
                    paint.setAlpha(88);
                } else {
                    paint.setColorFilter(inactiveFilter);
                    bitmap = thumbBitmap;
                    canvas.drawBitmap(bitmap, 0.0f - (bitmap.getWidth() / 2) - 5.0f, y - (thumbBitmap.getHeight() / 2), paint);
                }
                paint.setColorFilter(null);
                canvas.setDrawFilter(oldFilter);
                canvas.restoreToCount(save);
                y += charSpacing + (float) thumbBitmap.getHeight();
            } else if ("1".equals(str)) {
                save = canvas.save();
                canvas.scale(0.8f, 0.8f, charWidth / 2, 0.0f);
                oldFilter = canvas.getDrawFilter();
                canvas.setDrawFilter(drawFilter);
                if (i >= selectionStart && i <= selectionEnd) {
                    paint.setColorFilter(activeFilter);
                    paint.setAlpha(255);
                    bitmap = thumbBitmap;
                    canvas.drawBitmap(bitmap, 0.0f - (bitmap.getWidth() / 2) - 5.0f, y - (thumbBitmap.getHeight() / 2), paint);
                    paint.setAlpha(88);
                } else {
                    paint.setColorFilter(inactiveFilter);
                    bitmap = thumbBitmap;
                    canvas.drawBitmap(bitmap, 0.0f - (bitmap.getWidth() / 2) - 5.0f, y - (thumbBitmap.getHeight() / 2), paint);
                }
                paint.setColorFilter(null);
                canvas.setDrawFilter(oldFilter);
                canvas.restoreToCount(save);
                y += charSpacing + (float) thumbBitmap.getHeight();
            } else {
                if (i >= selectionStart && i <= selectionEnd) {
                    paint.setAlpha(255);
                    canvas.drawText(str, 0.0f, y, paint);
                    if (i == activeIndex) {
                        paint.setTypeface(Typeface.defaultFromStyle(0));
                    }
                    paint.setAlpha(88);
                } else {
                    canvas.drawText(str, 0.0f, y, paint);
                }
                // This is the same pitch that onTouchEvent divides by.
                y += charSpacing + textSize;
            }
        }
        try {
            canvas.restore();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        trackHeight = (float) getHeight() - (float) getPaddingTop() - (float) getPaddingBottom();
        totalLength = textSize * (float) characters.length();
        if (totalLength < trackHeight && characters.length() > 0) {
            charSpacing = (trackHeight - totalLength) / (float) characters.length();
            totalLength = trackHeight;
        } else {
            charSpacing = 0f;
        }
        // Example: width 1080, charWidth 20 and right padding 10 give a strip starting at x 1010,
        // and an offsetX of 1050, the center of each row.
        bounds.set((int) ((float) getWidth() - ((float) charWidth * 3f)) - getPaddingRight(), 0, getWidth(), (int) trackHeight);

        offsetX = (float) getWidth() - (float) charWidth - (float) getPaddingRight();
        invalidate();

        getLocationOnScreen(screenLocation);

    }

    @Override
    public final void setPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Gets one character for each down or move over the strip, and "cancel_ruler" on lift or
     * cancel.
     */
    public interface OnRulerChangeListener {
        void onRulerChange(String text);
    }
}
