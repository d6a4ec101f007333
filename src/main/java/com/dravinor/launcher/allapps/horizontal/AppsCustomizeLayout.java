/*
 * A frame layout that hosts the paged all-apps pane and its content view. After inflation it looks
 * up both views and gives the pane the content view as its parent view. In landscape it gives the
 * page indicator a small negative bottom margin. It consumes touches that land above the pane's
 * bottom edge, and it blocks focus for its children while it is hidden. Window insets are applied
 * as margins on the content view: top or bottom depends on where the search bar sits, and left and
 * right are always applied.
 */
package com.dravinor.launcher.allapps.horizontal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.allapps.AllAppsContainerView;
import com.dravinor.launcher.pageindicators.PageIndicator;

public class AppsCustomizeLayout extends FrameLayout {

    private AppsCustomizePagedView mAppsCustomizePane;
    private final Rect mInsets = new Rect();
    private View mContent;

    public AppsCustomizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int getDescendantFocusability() {
        // Both INVISIBLE and GONE block descendants, so key focus cannot move to children that are
        // not on screen.
        if (getVisibility() != VISIBLE) {
            return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
        }
        return super.getDescendantFocusability();
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        // The lookups run after super.onFinishInflate, so the inflated children already exist.
        mAppsCustomizePane = findViewById(R.id.apps_customize_pane_content);
        mContent = findViewById(R.id.layout_all_apps);
        mAppsCustomizePane.setParentView(mContent);

        if (mAppsCustomizePane == null) throw new Resources.NotFoundException();

        PageIndicator pageIndicator = findViewById(R.id.pageIndicator);
        // The device profile comes from the shared app state for this context and decides whether
        // the landscape adjustment runs.
        DeviceProfile dp = LauncherAppState.getInstance(getContext()).getInvariantDeviceProfile()
                .getDeviceProfile(getContext());
        if (dp.isLandscape) {
            ViewGroup.LayoutParams lp = pageIndicator.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;
            // Margin params are reused when present; otherwise they are wrapped in new margin
            // params that copy the width and height.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                mlp = new ViewGroup.MarginLayoutParams(lp);
            }
            // -2dp becomes a negative pixel margin, for example roughly -6 px at 3x density, which
            // lowers the indicator slightly past its usual bottom edge.
            mlp.bottomMargin = Utilities.pxFromDp(-2, getContext().getResources().getDisplayMetrics());
            pageIndicator.setLayoutParams(mlp);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Prevent any touch events from propagating to CellLayout beneath us
        if (ev.getY() < mAppsCustomizePane.getBottom())
            return true;
        // Touches at or below the pane's bottom get FrameLayout's default handling.
        return super.onTouchEvent(ev);
    }

    /**
     *
     * @param insets insets for left, top, right, bottom, applied as margins of the content
     */
    public final void setInsets(Rect insets) {
        mInsets.set(insets);

        // The cast needs the content view to carry FrameLayout params; any other params type
        // throws ClassCastException.
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();

        // With the search bar at the bottom, only the top inset is used vertically and the bottom
        // margin is left as it was; otherwise only the bottom inset is used and the top margin is
        // left as it was.
        if (AllAppsContainerView.searchBarInBottom) {
            lp.topMargin = insets.top;
        } else {
            lp.bottomMargin = insets.bottom;
        }
        lp.leftMargin = insets.left;
        lp.rightMargin = insets.right;
        // Setting the params again is what makes the view lay out with the new margins.
        mContent.setLayoutParams(lp);
    }

    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
