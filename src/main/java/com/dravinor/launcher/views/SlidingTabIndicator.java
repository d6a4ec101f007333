/*
 * Draws a sliding indicator for a row of tabs inside a host view and keeps it in step with a
 * PagedView's scrolling. The constructor reads the sizes. bindViews must run before anything else,
 * because it finds the scroll container and the tab layout that every other method reads.
 * scrollChange stores the current tab index and the clamped scroll offset, scrolls the container
 * to centre the moving indicator and invalidates the host. draw then paints the background strip,
 * the moving segment and an optional line from that shared state. In style 3, show and
 * hideWithDelay fade the host's alpha with two ObjectAnimators and a runnable posted on the host's
 * handler.
 */
package com.dravinor.launcher.views;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.activity.d;

import utils.IntEnums;
import com.android.billingclient.api.d0_2;
import com.dravinor.launcher.LauncherAnimUtils;
import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.util.DisplayHelper;

import mapping.AdListenerCallback;

public final class SlidingTabIndicator implements View.OnClickListener, PagedViewSimple.onScrollListener {
    /**
     * Posted on the host's handler by hideWithDelay and removed again by show and scrollChange, so
     * only one pending hide exists at a time.
     */
    d hideRunnable;
    private AccelerateInterpolator interpolator;
    /**
     * Scroll progress toward the neighbouring tab; scrollChange clamps it to 0..1.
     */
    private float positionOffset;
    private float[] hsv;
    private int alpha;
    private final Paint paint;
    private int currentIndex;
    /**
     * Style selector: 4 is the default (also restored by resetStyle), 3 enables auto-hide and a
     * fixed strip height, and 1 switches to the brightened, full-extent drawing path.
     */
    private int slidingTabStyle;
    private PagedView pagedView;
    /**
     * When true, tab positions are measured on the y axis (getTop/getBottom, getScrollY),
     * otherwise on the x axis.
     */
    private boolean horizontal;
    private int[] tintColors;
    private int[] tintColorsAlt;
    private View scrollContainer;
    private ViewGroup slidingTabLayout;

    private final View host;
    private final int indicatorHeight;

    /**
     * Thickness of the bottom line in pixels; -1 means draw derives it from the style each time.
     */
    private int check;

    /**
     * Optional per-tab colours set through setColors; when null, getIndicatorColor falls back to
     * its built-in table.
     */
    private int[] colors;
    /**
     * Non-null while a fade started by hideWithDelay or show is current; each method cancels the
     * other's animator and clears it before starting its own.
     */
    ObjectAnimator hideAnimator;
    ObjectAnimator showAnimator;

    public SlidingTabIndicator(View host, TypedArray typedArray) {
        this.hideRunnable = new d(this, 4);
        this.interpolator = new AccelerateInterpolator();
        this.hsv = new float[3];
        this.alpha = 255;
        this.paint = new Paint();
        this.currentIndex = 0;
        this.slidingTabStyle = 4;
        this.horizontal = true;
        this.tintColors = new int[]{-1};
        this.tintColorsAlt = new int[]{-1};
        new ColorStateList(new int[][]{new int[0]}, this.tintColors);
        new ColorStateList(new int[][]{new int[0]}, this.tintColorsAlt);
        this.check = -1;
        this.colors = null;
        this.hideAnimator = null;
        this.showAnimator = null;
        this.host = host;
        // Indicator thickness comes from attribute index 2, defaulting to 6 pixels.
        this.indicatorHeight = typedArray.getDimensionPixelSize(2, 6);
        // Attribute index 1 gives the line thickness; the default -1 leaves it to be chosen from
        // the style in draw.
        this.check = typedArray.getDimensionPixelSize(1, -1);
    }

    /**
     * getTabStart, getTabEnd and getTabSize read a view's extent along the axis chosen by
     * horizontal, so the drawing and scrolling code works unchanged for both orientations.
     */
    private int getTabEnd(View view) {
        return this.horizontal ? view.getBottom() : view.getRight();
    }

    private int getTabSize(View view) {
        return this.horizontal ? view.getHeight() : view.getWidth();
    }

    /**
     * A null view counts as position 0, which lets draw pass a missing scroll container.
     */
    private int getTabStart(View view) {
        if (view == null) {
            return 0;
        }
        return this.horizontal ? view.getTop() : view.getLeft();
    }

    /**
     * Must be called before draw, onClick or scrollChange, since they all dereference
     * slidingTabLayout.
     */
    public final void bindViews() {
        View host = this.host;
        // If the host is itself a HorizontalScrollView or ScrollView it scrolls the tabs;
        // otherwise a child found by id does.
        this.scrollContainer = ((host instanceof HorizontalScrollView) || (host instanceof ScrollView)) ? host : host.findViewById(2131363206);
        this.slidingTabLayout = (ViewGroup) this.host.findViewById(16908307);
        ViewGroup slidingTabLayout = this.slidingTabLayout;
        boolean horizontal = false;
        // A ScrollView container forces y-axis measurement; otherwise the tabs' LinearLayout
        // orientation decides, and orientation 1 (vertical) gives true.
        if (!(this.scrollContainer instanceof ScrollView)) {
            if (slidingTabLayout instanceof LinearLayout) {
                horizontal = ((LinearLayout) slidingTabLayout).getOrientation() == 1;
            }
            this.horizontal = horizontal;
        } else {
            this.horizontal = true;
        }
        // The check comes after the fields are assigned, so a missing tabs child still leaves
        // scrollContainer and horizontal updated before the exception.
        if (this.slidingTabLayout == null) {
            throw new Resources.NotFoundException("Missing required child android.R.id.tabs");
        }
    }

    /**
     * Fills one rectangle. In the vertical branch the x and y arguments are swapped so the same
     * drawRect call serves both orientations.
     */
    private void fillSegment(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        float left2;
        float top2;
        if (this.horizontal) {
            left2 = androidx.appcompat.graphics.drawable.a_2.k(right, left, 2.0f, left);
        } else {
            left2 = androidx.appcompat.graphics.drawable.a_2.k(bottom, top, 2.0f, top);
            top2 = top;
            top = left;
            bottom = right;
            left = top2;
        }
        canvas.drawRect(top, left, bottom, left2, paint);
    }

    /**
     * With custom colours the index is used directly, so an index past the array's end throws.
     * Without them, indexes 0 to 4 map to five fixed colours and any other index gets -1.
     */
    private int getIndicatorColor(int index) {
        int[] customColors = this.colors;
        if (customColors != null) {
            return customColors[index];
        }
        if (index == 0) {
            return -16750900;
        } else if (index == 1) {
            return -30720;
        } else {
            if (index != 2) {
                return index != 3 ? index != 4 ? -1 : -3407872 : -6736948;
            }
            return -10053376;
        }
    }

    /**
     * Marks only SpinnerTabView children, selecting the one whose child index equals currentIndex
     * and clearing the rest.
     */
    private void updateSelection() {
        for (int i = 0; i < this.slidingTabLayout.getChildCount(); i++) {
            View childAt = this.slidingTabLayout.getChildAt(i);
            if (childAt instanceof SpinnerTabView) {
                childAt.setSelected(this.currentIndex == i);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Clicking a tab other than the current page snaps the pager to that tab's index; clicking
        // the current page's tab does nothing.
        int indexOfChild = this.slidingTabLayout.indexOfChild(view);
        if (indexOfChild != this.pagedView.getCurrentPage()) {
            this.pagedView.snapToPage(indexOfChild);
        } else if (view instanceof SpinnerTabView) {
            // Reselecting the current tab has no effect.
        }
    }

    /**
     * Layout direction 1 is right-to-left, so the neighbour index flips sign with direction;
     * previousIndex is the mirror image.
     */
    private int nextIndex() {
        return this.slidingTabLayout.getLayoutDirection() == 1 ? this.currentIndex + 1 : this.currentIndex - 1;
    }

    private int previousIndex() {
        return this.slidingTabLayout.getLayoutDirection() == 1 ? this.currentIndex - 1 : this.currentIndex + 1;
    }

    /**
     * Does nothing until setPagedView has been called. Positions are computed relative to the
     * host, by subtracting the container's scroll from each tab edge and adding the container's
     * start offset.
     */
    public final void draw(Canvas canvas) {
        PagedView pagedView = this.pagedView;
        if (pagedView != null) {
            int spFromDp;
            // Style 4 uses a fixed thickness of 3 converted through DisplayHelper; other styles
            // use the height read from attributes.
            if (this.slidingTabStyle == 4) {
                spFromDp = DisplayHelper.get().spFromDp(3);
            } else {
                spFromDp = this.indicatorHeight;
            }
            boolean fixedHeight = this.slidingTabStyle == 3;
            int childCount = this.slidingTabLayout.getChildCount();
            if (childCount != 0) {
                updateSelection();
            }
            if (childCount > 0) {
                View view;
                View targetView;
                float offset;
                // The source tab is always the current one; the target is its neighbour from
                // previousIndex, or null at the end of the row, in which case the offset is forced
                // to 0.
                if (this.positionOffset < 0.0f) {
                    view = this.slidingTabLayout.getChildAt(nextIndex());
                    targetView = this.slidingTabLayout.getChildAt(this.currentIndex);
                    offset = this.positionOffset + 1.0f;
                } else {
                    view = this.slidingTabLayout.getChildAt(this.currentIndex);
                    targetView = this.slidingTabLayout.getChildAt(previousIndex());
                    if (targetView == null) {
                        offset = 0.0f;
                    } else {
                        offset = this.positionOffset;
                    }
                }
                if (!(view == null && targetView == null)) {
                    pagedView.getClass();
                    View container = this.scrollContainer;
                    // The scroll counted is the container's scroll minus the host's own scroll, so
                    // a host that is also the container contributes 0.
                    int containerScroll = container == null ? 0 : this.horizontal ? container.getScrollY() : container.getScrollX();
                    View hostView = this.host;
                    int scrollOffset = containerScroll - (hostView == null ? 0 : this.horizontal ? hostView.getScrollY() : hostView.getScrollX());
                    int fromStart;
                    int fromEnd;
                    if (view == null) {
                        fromStart = 0;
                        fromEnd = 0;
                    } else {
                        fromStart = getTabStart(view) - scrollOffset;
                        fromEnd = getTabEnd(view) - scrollOffset;
                    }
                    int toStart;
                    int toEnd;
                    // With no target tab, the target collapses to a zero-width span at the source
                    // tab's end.
                    if (targetView == null) {
                        toStart = getTabEnd(view) - scrollOffset;
                        toEnd = toStart;
                    } else {
                        toStart = getTabStart(targetView) - scrollOffset;
                        toEnd = getTabEnd(targetView) - scrollOffset;
                    }
                    int containerStart = getTabStart(this.scrollContainer);
                    fromStart += containerStart;
                    fromEnd += containerStart;
                    toStart += containerStart;
                    toEnd += containerStart;
                    int width;
                    // width is the cross-axis extent the strips are drawn in: the thickness itself
                    // for style 3, otherwise the host's full size across the axis.
                    if (fixedHeight) {
                        width = spFromDp;
                    } else if (this.horizontal) {
                        width = this.host.getRight() - this.host.getLeft();
                    } else {
                        width = this.host.getBottom() - this.host.getTop();
                    }
                    int indicatorColor;
                    int indicatorColor2;
                    if (this.positionOffset < 0.0f) {
                        indicatorColor = getIndicatorColor(this.currentIndex);
                        indicatorColor2 = (nextIndex() < 0 || nextIndex() >= childCount) ? indicatorColor : getIndicatorColor(nextIndex());
                    } else {
                        indicatorColor2 = getIndicatorColor(this.currentIndex);
                        indicatorColor = (previousIndex() < 0 || previousIndex() >= childCount) ? indicatorColor2 : getIndicatorColor(previousIndex());
                    }
                    // For styles other than 1, the strip occupies the last spFromDp pixels of
                    // width; style 1 starts it at width minus the host's size along the other
                    // axis.
                    int top = this.slidingTabStyle != 1 ? width - spFromDp : width - (this.horizontal ? this.host.getWidth() : this.host.getHeight());
                    float progress;
                    // At the last tab, style 1 brightens the current colour by scaling its HSV
                    // value by 1.2 and runs progress backwards as 1 - offset. Other styles blend
                    // the thickness from spFromDp toward indicatorHeight as offset grows.
                    if (targetView == null) {
                        if (this.slidingTabStyle != 1) {
                            top = width - d0_2.aB(this.indicatorHeight * offset + (1.0f - offset) * spFromDp);
                            progress = offset;
                            indicatorColor = indicatorColor2;
                        } else {
                            Color.colorToHSV(indicatorColor2, this.hsv);
                            this.hsv[2] *= 1.2f;
                            int brighterColor = Color.HSVToColor(this.hsv);
                            int hostSize = this.horizontal ? this.host.getWidth() : this.host.getHeight();
                            progress = 1.0f - offset;
                            top = width - hostSize;
                            indicatorColor = indicatorColor2;
                            indicatorColor2 = brighterColor;
                        }
                    } else {
                        if (view == null) {
                            int inset;
                            if (this.slidingTabStyle != 1) {
                                inset = d0_2.aB((1.0f - offset) * this.indicatorHeight + spFromDp * offset);
                            } else {
                                Color.colorToHSV(indicatorColor, this.hsv);
                                this.hsv[2] *= 1.2f;
                                indicatorColor2 = Color.HSVToColor(this.hsv);
                                inset = this.horizontal ? this.host.getWidth() : this.host.getHeight();
                            }
                            top = width - inset;
                        }
                        progress = offset;
                    }
                    // progress goes through a default AccelerateInterpolator (t squared), so the
                    // segment spreads slowly at first: progress 0.5 gives 0.25.
                    float interpolation = this.interpolator.getInterpolation(progress);
                    int max = Math.max(getTabSize(this.host), getTabSize(this.slidingTabLayout));
                    int center = (toEnd - toStart) / 2 + toStart;
                    // reach is the larger distance from the target centre to either end of the
                    // longest extent, so at interpolation 1 the segment can cover everything.
                    int reach = Math.max(center, max - center);
                    float centerPosition = center;
                    float spread = reach * interpolation;
                    int hostStart = getTabStart(this.host);
                    // Worked example: centre 150 and max 400 give reach 250; progress 0.5 gives
                    // spread 62.5, so low 87.5 becomes 87 and high 212.5 becomes 213. Both are
                    // then clamped to hostStart..hostStart+max.
                    float low = centerPosition - spread;
                    int lowTruncated = (int) low;
                    int thickness = width - top;
                    // The lower edge is rounded down and the upper edge rounded up.
                    int segmentStart = Math.max(hostStart, low - lowTruncated < 0.0f ? lowTruncated - 1 : lowTruncated);
                    int hostEnd = getTabStart(this.host) + max;
                    float high = centerPosition + spread;
                    int highTruncated = (int) high;
                    int segmentEnd = Math.min(hostEnd, high - highTruncated > 0.0f ? highTruncated + 1 : highTruncated);
                    int check = this.check;
                    if (check == -1) {
                        // No line thickness configured: derive it from the style.
                        int styleIndex = AdListenerCallback.INDEX[IntEnums.ordinal(this.slidingTabStyle)];
                        // Only a style mapping to 1 gets a 3-unit line; any other style yields 0,
                        // which skips the line drawing below.
                        if (styleIndex != 1) {
                            if (styleIndex != 2 && styleIndex != 3) {
                                DisplayHelper.get().spFromDp(2);
                            }
                            check = 0;
                        } else {
                            check = DisplayHelper.get().spFromDp(3);
                        }
                    }
                    // left and right interpolate linearly between the source span and the target
                    // span by offset, not by the interpolated progress.
                    float remaining = 1.0f - offset;
                    int left = d0_2.aB(toStart * offset + fromStart * remaining);
                    int right = d0_2.aB(toEnd * offset + fromEnd * remaining);
                    // With a real target, style 1's highlighted segment begins no earlier than the
                    // target tab's start.
                    if (targetView != null) {
                        fromStart = toStart;
                    }
                    this.paint.setColor(-9079435);
                    this.paint.setAlpha(this.alpha);
                    // Style 1 fills the whole moving span at once; other styles split it at
                    // segmentStart, drawing the part before it and the part after it in two calls.
                    if (this.slidingTabStyle == 1) {
                        fillSegment(canvas, left, top, right, width, this.paint);
                    } else if (left < segmentStart) {
                        fillSegment(canvas, left, top, Math.min(right, segmentStart), width, this.paint);
                    }
                    this.paint.setColor(-9079435);
                    this.paint.setAlpha(this.alpha);
                    if (this.slidingTabStyle != 1) {
                        if (segmentStart < right) {
                            fillSegment(canvas, Math.max(left, segmentStart), top, right, width, this.paint);
                        }
                    } else {
                        float bottom = width;
                        fillSegment(canvas, Math.max(segmentStart, fromStart), bottom - thickness * progress, Math.min(segmentEnd, toEnd), bottom, this.paint);
                    }
                    // The line spans the host's full extent in indicatorColor2, then the spread
                    // segment is overdrawn in indicatorColor at the same thickness.
                    if (check > 0) {
                        this.paint.setColor(indicatorColor2);
                        this.paint.setAlpha(this.alpha);
                        float lineTop = width - check;
                        fillSegment(canvas, getTabStart(this.host), lineTop, getTabStart(this.host) + max, width, this.paint);
                        this.paint.setColor(indicatorColor);
                        this.paint.setAlpha(this.alpha);
                        fillSegment(canvas, segmentStart, lineTop, segmentEnd, width, this.paint);
                    }
                }
            }
        }
    }

    /**
     * Called with the pager's offset and page index. It stores both, then reuses index as the
     * centre of the blended tab span for scrolling, or -1 when there are no tabs.
     */
    public final void scrollChange(float offset, int index) {
        // The offset is clamped to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        float max = Math.max(0.0f, Math.min(offset, 1.0f));
        // Repeated calls with an unchanged index and offset return without scrolling, redrawing or
        // touching visibility.
        if (index != this.currentIndex || this.positionOffset != max) {
            this.currentIndex = index;
            this.positionOffset = max;
            if (this.slidingTabLayout.getChildCount() > 0) {
                View view;
                View targetView;
                float progress;
                if (this.positionOffset < 0.0f) {
                    view = this.slidingTabLayout.getChildAt(nextIndex());
                    targetView = this.slidingTabLayout.getChildAt(this.currentIndex);
                    progress = this.positionOffset + 1.0f;
                } else {
                    view = this.slidingTabLayout.getChildAt(this.currentIndex);
                    targetView = this.slidingTabLayout.getChildAt(previousIndex());
                    progress = this.positionOffset;
                }
                if (!(view == null && targetView == null)) {
                    this.pagedView.getClass();
                    ViewGroup tabs = this.slidingTabLayout;
                    tabs.getChildAt(tabs.getChildCount() - 1);
                    this.slidingTabLayout.getChildAt(0);
                    int start;
                    int end;
                    if (view != null) {
                        start = getTabStart(view);
                        end = getTabEnd(view);
                    } else {
                        // A missing source or target tab becomes a zero-width point: the row's
                        // edge in right-to-left layout, otherwise 0 for the source or the source's
                        // end for the target.
                        if (this.slidingTabLayout.getLayoutDirection() == 1) {
                            start = getTabEnd(targetView);
                        } else {
                            start = 0;
                        }
                        end = start;
                    }
                    int targetStart;
                    int targetEnd;
                    if (targetView != null) {
                        targetStart = getTabStart(targetView);
                        targetEnd = getTabEnd(targetView);
                    } else {
                        if (this.slidingTabLayout.getLayoutDirection() == 1) {
                            targetStart = getTabSize(this.slidingTabLayout);
                        } else {
                            targetStart = getTabEnd(view);
                        }
                        targetEnd = targetStart;
                    }
                    // Example: spans 0..100 and 100..200 at progress 0.25 give blend inputs 25 and
                    // 125, so the centre is about 75.
                    float remaining = 1.0f - progress;
                    int blendedStart = d0_2.aB(targetStart * progress + start * remaining);
                    index = (d0_2.aB(targetEnd * progress + end * remaining) + blendedStart) / 2;
                }
            } else {
                index = -1;
            }
            if (index != -1) {
                View container = this.scrollContainer;
                if (container != null) {
                    // The container is scrolled so that the centre sits half the host size in,
                    // less the container's start; centre 75 with a host size of 300 and start 0
                    // scrolls to -75.
                    int scroll = index - ((getTabSize(this.host) - getTabStart(this.scrollContainer)) / 2);
                    if (this.horizontal) {
                        container.scrollTo(0, scroll);
                    } else {
                        container.scrollTo(scroll, 0);
                    }
                }
            }
            updateSelection();
            this.host.invalidate();
            // In style 3, coming to rest at offset 0 schedules a fade-out after one second and
            // skips the show below. Any other change cancels a pending hide and fades the host
            // back in if it is not fully opaque.
            if (this.slidingTabStyle == 3 && max == 0.0f) {
                hideWithDelay(1000);
                return;
            }
            Handler handler = this.host.getHandler();
            if (handler != null) {
                handler.removeCallbacks(this.hideRunnable);
            }
            if (this.host.getAlpha() != 1.0f) {
                show();
            }
        }
    }

    /**
     * Only style 3 acts. A non-zero delay replaces any pending hide runnable, and nothing happens
     * while the host has no handler.
     */
    public final void hideWithDelay(int delay) {
        if (this.slidingTabStyle == 3) {
            if (delay != 0) {
                Handler handler = this.host.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(this.hideRunnable);
                    handler.postDelayed(this.hideRunnable, (long) delay);
                    return;
                }
                return;
            }
            // A zero delay hides immediately: it cancels the pending runnable and any running
            // show, then fades alpha to 0 over 200 ms.
            Handler handler = this.host.getHandler();
            if (handler != null) {
                handler.removeCallbacks(this.hideRunnable);
            }
            ObjectAnimator runningShow = this.showAnimator;
            if (runningShow != null) {
                runningShow.cancel();
                this.showAnimator = null;
            }
            // hideAnimator is cleared only by show, so repeated immediate hides start no second
            // fade.
            if (this.hideAnimator == null) {
                ObjectAnimator animator = LauncherAnimUtils.ofFloat(this.host, View.ALPHA, new float[]{0.0f});
                animator.setDuration(200);
                this.hideAnimator = animator;
                animator.start();
            }
        }
    }

    public final void resetStyle() {
        this.slidingTabStyle = 4;
    }

    public final void setPagedView(PagedViewSimple pagedView) {
        this.pagedView = pagedView;
    }

    public final void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * Stores the 0..1 value scaled to 0..255 through d0_2.aB and redraws; getAlpha divides by 255,
     * so 0.5 reads back as the stored integer over 255.
     */
    public final void setAlpha(float value) {
        this.alpha = d0_2.aB(value * 255.0f);
        this.paint.setAlpha(this.alpha);
        this.host.invalidate();
    }

    public final float getAlpha() {
        return ((float) this.alpha) / 255.0f;
    }

    /**
     * Only style 3 acts: it cancels pending and running hides, then fades alpha to 1 over 60 ms
     * unless a show animator already exists.
     */
    public final void show() {
        if (this.slidingTabStyle == 3) {
            Handler handler = this.host.getHandler();
            if (handler != null) {
                handler.removeCallbacks(this.hideRunnable);
            }
            ObjectAnimator runningHide = this.hideAnimator;
            if (runningHide != null) {
                runningHide.cancel();
                this.hideAnimator = null;
            }
            if (this.showAnimator == null) {
                ObjectAnimator animator = LauncherAnimUtils.ofFloat(this.host, View.ALPHA, new float[]{1.0f});
                animator.setDuration(60);
                this.showAnimator = animator;
                animator.start();
            }
        }
    }
}
