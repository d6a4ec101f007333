/*
 * Paged grid of the apps selected for the hidden-app or private-folder screen. An initShowApps
 * method first filters a copy of the launcher model's full app list and sorts it. initApps then
 * picks a grid by screen size and orientation, computes the page count and posts a page rebuild,
 * which syncPages and syncPageItems fill. Each of these steps reports the app count to the
 * registered listener. Touching an item plays a press animation, and a click launches that app.
 */
package com.dravinor.launcher.hideapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.PagedView;
import com.dravinor.launcher.R;
import com.dravinor.launcher.allapps.AppInfoComparator;
import com.dravinor.launcher.pageindicators.PageIndicator;
import com.dravinor.launcher.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {
    public Context mContext;
    /**
     * Filtered, sorted apps to show. It is package-private because the activity clears it on
     * destroy.
     */
    ArrayList<AppInfo> mShowApps = new ArrayList<>();
    /**
     * Set by initApps; syncPages creates this many cell layouts.
     */
    int mPages;

    private OnAppChangeListener mOnAppChangeListener = null;

    public SimpleHideAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        this.mContentIsRefreshable = true;
        this.mContext = context;
        setAlwaysDrawnWithCacheEnabled(false);

    }

    public final void setOnAppChangeListener(OnAppChangeListener listener) {
        this.mOnAppChangeListener = listener;
    }

    public final void initShowAppsFromComs(ArrayList<ComponentName> coms) {

        // Works on a clone, so clearing it afterwards leaves the model's list intact.
        ArrayList<AppInfo> showList = (ArrayList<AppInfo>)
                LauncherAppState.getInstance(getContext()).getModel().mBgAllAppsList.data.clone();
        if (this.mShowApps == null) {
            this.mShowApps = new ArrayList<>();
        } else {
            this.mShowApps.clear();
        }

        for (int i = 0; i < showList.size(); i++) {
            // Matching uses ComponentName equality, so only the exact activities saved in the
            // selection are shown.
            if (coms.contains(showList.get(i).componentName)) {
                this.mShowApps.add(showList.get(i));
            }
        }
        showList.clear();
        if (this.mShowApps.size() != 0 && !this.mShowApps.isEmpty()) {
            Collections.sort(this.mShowApps, new AppInfoComparator(getContext()));
        }

        // The listener must be a HideAppsShowActivity, since it is cast to one.
        if (mOnAppChangeListener != null) {
            ((HideAppsShowActivity) mOnAppChangeListener).onAppChange(mShowApps.size());
        }

    }

    public final void initShowAppsFromPkgs(ArrayList<String> pkgs) {
        ArrayList<AppInfo> allApps = (ArrayList<AppInfo>)
                LauncherAppState.getInstance(getContext()).getModel().mBgAllAppsList.data.clone();
        if (mShowApps == null) {
            mShowApps = new ArrayList<>();
        } else {
            mShowApps.clear();
        }
        // Each app is added at most once because the inner loop stops at the first matching
        // package. Several activities from one package each match, so all of them are shown.
        for (int i = 0; i < allApps.size(); i++) {
            for (int ii = 0; ii < pkgs.size(); ii++) {
                String name = pkgs.get(ii);
                if (allApps.get(i).componentName.getPackageName().equals(name)) {
                    mShowApps.add(allApps.get(i));
                    break;
                }
            }
        }
        allApps.clear();
        if (mShowApps.size() != 0 && !mShowApps.isEmpty()) {
            Collections.sort(mShowApps, new AppInfoComparator(getContext()));
        }
        if (mOnAppChangeListener != null) {
            ((HideAppsShowActivity) mOnAppChangeListener).onAppChange(mShowApps.size());
        }
    }

    public final void initApps() {
        int orientation = getResources().getConfiguration().orientation;
        int columnCount = 2;
        int rowCount = 3;
        boolean isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Without display metrics the large layout is used
        boolean isMiPad = true;
        try {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int getAbsoluteDeviceDensity = dm.densityDpi;
            int deviceWidth = display.getWidth();
            int deviceHeight = display.getHeight();
            // Pixel diagonal divided by densityDpi approximates the diagonal in inches. Example:
            // 1080 x 1920 at 480 dpi gives about 2203 / 480 = 4.59, which is at least 4.1, so the
            // large grid is used.
            isMiPad = (((float)
                    Math.sqrt(Math.pow((double) deviceWidth, 2.0d) + Math.pow((double) deviceHeight, 2.0d))
                    / ((float) getAbsoluteDeviceDensity) >= 4.1f)) ? true : false;
        } catch (Exception e) {
        }

        // Grids in columns x rows: large portrait 4 x 4, large landscape 4 x 3, small portrait 3 x
        // 3, small landscape 2 x 4.
        if (isMiPad) {
            if (isPortrait) {
                columnCount = 4;
                rowCount = 4;
            } else {
                columnCount = 4;
            }
        } else if (isPortrait) {
            columnCount = 3;
        } else {
            rowCount = 4;
        }

        // Example: 17 apps on a 4 x 4 grid give ceil(17 / 16) = 2 pages; an empty list gives 0
        // pages.
        this.mPages = (int) Math.ceil((double) ((float) this.mShowApps.size() / (float) (columnCount * rowCount)));
        int pageSpaceing = getResources().getDimensionPixelSize(R.dimen.workspace_page_spacing);
        setPadding(0, 0, 0, 0);
        setPageSpacing(pageSpaceing);
        // Posted, so the rebuild runs in a later UI-thread pass, after the page count and spacing
        // are set.
        post(new Runnable() {
            public void run() {
                SimpleHideAppsView.this.invalidatePageData();
            }
        });

        if (mOnAppChangeListener != null) {
            ((HideAppsShowActivity) mOnAppChangeListener).onAppChange(mShowApps.size());
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        super.onChildViewAdded(parent, child);
    }

    @Override
    public final void syncPages() {
        // Discards every old page, then adds mPages fresh SimpleHideCellLayout pages, each given
        // this view.
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Context context = getContext();
        for (int i = 0; i < this.mPages; i++) {
            addView(new SimpleHideCellLayout(context, this), lp);
        }
    }

    @Override
    public final void syncPageItems(int page, boolean immediate) {
        // The child at this index must be a SimpleHideCellLayout created by syncPages; it fills
        // its own items for that page.
        SimpleHideCellLayout layout = (SimpleHideCellLayout) getChildAt(page);
        layout.syncPageItems(page);
    }

    @Override
    protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps the page indicator in step with the horizontal scroll, if setParentView found one.
        if (this.mPageIndicator != null) {
            this.mPageIndicator.setScroll(l, this.mMaxScrollX);
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!(v.getTag() instanceof AppInfo)) {
            return false;
        }
        // Action 0 is ACTION_DOWN. The press animation runs once, then stays off until
        // isEnableDown is set again, so repeated downs do not restart it.
        if (event.getAction() == 0 && this.isEnableDown) {

            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.appguide_item_press);
            animation.setFillAfter(true);
            v.startAnimation(animation);
            this.isEnableDown = false;
        } else if (event.getAction() == 1 || event.getAction() == 3) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.appguide_item_unpress);
            animation.setFillAfter(true);
            Runnable r = new Runnable() {
                public void run() {
                    SimpleHideAppsView.this.isEnableDown = true;
                }
            };
            v.startAnimation(animation);
            try {
                ((Activity) getContext()).getWindow().getDecorView().getHandler().removeCallbacks(r);
                ((Activity) getContext()).getWindow().getDecorView().getHandler().postDelayed(r, 100);
            } catch (Exception e) {
            }
        }
        // Returns false so the touch is not consumed and onClick still fires.
        return false;
    }

    @Override
    public final void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof AppInfo) {
            AppInfo info = (AppInfo) tag;
            ComponentName componentName = info.componentName;
            Context context = getContext();
            // Builds a launch intent from the app's package and class; a failed start is silently
            // ignored.
            Intent intent = AppUtil.getIntent(componentName.getPackageName(),
                    componentName.getClassName());
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }


    /**
     * The view passed in must hold the page indicator, or scroll updates never reach one.
     */
    public final void setParentView(View view) {
        mPageIndicator = (PageIndicator) view.findViewById(R.id.id_apps_page_indicator);
        initParentViews(view);
    }

    /**
     * Cleared on a press and set back 100 ms after release.
     */
    private boolean isEnableDown = true;
}
