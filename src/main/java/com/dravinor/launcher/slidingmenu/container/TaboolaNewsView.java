/*
 * Shows a Taboola news feed inside a sliding-menu container with a rounded white background. The
 * constructor configures the widget and starts the first fetch while a progress bar shows. The
 * ad-event callbacks then swap the progress bar for either the feed or a failure message.
 * mSlideMenuClosed holds the time of the last fetch or close and drives refreshes: closing the
 * menu refreshes after ten minutes, and opening it refreshes only after a failure has reset the
 * stamp to -1.
 */
package com.dravinor.launcher.slidingmenu.container;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravinor.launcher.R;
import com.dravinor.launcher.graphics.BezierRoundCornerDrawable;
import com.dravinor.launcher.slidingmenu.BaseContainer;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaDetectAdEventsListener;
import com.taboola.android.utils.SdkDetailsHelper;

import java.util.HashMap;
import java.util.Map;

public class TaboolaNewsView extends BaseContainer implements TaboolaDetectAdEventsListener {
    /**
     * -1 means the next menu open must refresh.
     */
    long mSlideMenuClosed = -1;
    TaboolaWidget mTaboolaWidget;
    ProgressBar mProgressBar;
    TextView mLoadingFail;

    public TaboolaNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        BezierRoundCornerDrawable drawable = new BezierRoundCornerDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setRadius(getResources().getDimension(R.dimen.drawable_rounded_corner_radius));
        setBackgroundDrawable(drawable);

        // Any failure here is swallowed and can leave the fields null, which is why the menu
        // callbacks check mTaboolaWidget for null.
        try {
            LayoutInflater.from(context).inflate(R.layout.news, this, true);
            mTaboolaWidget = (TaboolaWidget) findViewById(R.id.taboola_widget);
            mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
            mLoadingFail = (TextView) findViewById(R.id.loading_fail);
            mTaboolaWidget
                    .setPublisher("YOUR_PUBLISHER_ID")
                    .setPageType("homepage")
                    .setPageUrl("public-web-url-which-reflects-the-current-content")
                    .setPlacement("Below Homepage Thumbnails App")
                    .setMode("alternating-thumbnails-a")
                    .setTargetType("mix")
                    .setInterceptScroll(true);
            // Widget height is twice the display height
            mTaboolaWidget.getLayoutParams().height = SdkDetailsHelper.getDisplayHeight(mTaboolaWidget.getContext()) * 2;
            Map<String, String> extraProps = new HashMap<>();
            extraProps.put("useOnlineTemplate", "true");
            mTaboolaWidget.setExtraProperties(extraProps);

            // Only the progress bar is visible until a receive or fail callback arrives.
            mTaboolaWidget.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadingFail.setVisibility(View.INVISIBLE);

            mTaboolaWidget.fetchContent();
            mTaboolaWidget.setHapticFeedbackEnabled(false);
            mTaboolaWidget.setTaboolaDetectAdEventsListener(this);
            // Stamps the initial fetch, so closing the menu within ten minutes does not refresh
            // again.
            mSlideMenuClosed = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSlidMenuClosed() {
        if (mTaboolaWidget != null) {
            mTaboolaWidget.scrollTo(0, 0);
            long now = System.currentTimeMillis();
            // 10 * 60 * 1000 is 600000 ms. A close 700000 ms after the stamp refreshes, and one
            // 300000 ms after does not; the stamp moves to now either way.
            if (now - mSlideMenuClosed > 10 * 60 * 1000) {
                mTaboolaWidget.refresh();
                mLoadingFail.setVisibility(VISIBLE);
                mLoadingFail.setVisibility(INVISIBLE);
            }
            mSlideMenuClosed = now;
        }
    }

    @Override
    public void onSlidMenuOpened() {
        // Refreshes only when the stamp is -1, which onTaboolaDidFailAd sets, so reopening after a
        // failed load retries it.
        if (mTaboolaWidget != null && mSlideMenuClosed == -1) {
            mTaboolaWidget.refresh();
            mLoadingFail.setVisibility(VISIBLE);
            mSlideMenuClosed = System.currentTimeMillis();
        }
    }

    @Override
    public void onTaboolaDidFailAd(String s) {
        // Resetting the stamp makes the next menu open refetch, and the failure text replaces both
        // the progress bar and the feed.
        mSlideMenuClosed = -1;
        mProgressBar.setVisibility(GONE);
        mLoadingFail.setVisibility(VISIBLE);
        mTaboolaWidget.setVisibility(INVISIBLE);
    }

    @Override
    public void onTaboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
        mProgressBar.setVisibility(GONE);
        mLoadingFail.setVisibility(GONE);
        mTaboolaWidget.setVisibility(VISIBLE);
    }
}
