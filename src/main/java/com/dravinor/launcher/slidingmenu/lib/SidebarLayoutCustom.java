/*
 * A slide-out sidebar panel that shows a centered progress spinner until initLayout inflates the
 * real menu. initLayout then fills a container with a weather card, a calendar card, a battery and
 * storage card and a bottom spacer, and removes the spinner. The init flag lets this happen only
 * on the first call. The host forwards menu open and close and activity resume and pause events,
 * and these reach only the battery and storage card, once it exists. Weather is requested in the
 * background only when a saved place is found.
 */
package com.dravinor.launcher.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.InsettableFrameLayout;
import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.RecommendFetchTask;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.slidingmenu.custom.SidebarBatteryAndStorage2;
import com.dravinor.launcher.slidingmenu.custom.SidebarCalendarOSWidget;
import com.dravinor.launcher.slidingmenu.custom.SidebarWeather;
import com.weather.widget.PlaceManager;
import com.weather.widget.WidgetWeatherActivity;

import java.util.HashSet;

import app.net.HttpTasks;
import app.weather.task.WeatherTask;

public class SidebarLayoutCustom extends FrameLayout implements Insettable
{
    /**
     * Container found in the inflated menu; updateContainer appends every card to it, so it must
     * be non-null before that runs.
     */
    private ViewGroup mContainerView;
    private View mBlurBackground;
    public static final int DEFAULT_STATE = 0;
    /**
     * Static, so one value is shared by all instances; it starts at DEFAULT_STATE.
     */
    public static int sState = DEFAULT_STATE;
    private View scrollView;
    private SidebarBatteryAndStorage2 sidebarBatteryAndStorage2;
    private SidebarCalendarOSWidget mSidebarCalendarWidget;
    private View mNavBarView;
    /**
     * Set on the first initLayout call so later calls return early instead of inflating the menu
     * and adding the cards a second time.
     */
    boolean init;
    private Context mContext;

    public SidebarLayoutCustom(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    /**
     * Placeholder shown while the menu is not yet built; initLayout removes it and sets it to
     * null.
     */
    private ProgressBar progressBar;

    public SidebarLayoutCustom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        new HashSet<>();
        mContext = context;
        ViewConfiguration mViewConfig = ViewConfiguration.get(context);
        int mTouchSlop = mViewConfig.getScaledTouchSlop();
        // With no background drawable, whatever lies behind the panel shows through until the menu
        // is inflated.
        setBackgroundDrawable(null);
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress1, this, false);
        // -2 is WRAP_CONTENT in both directions, so the spinner keeps its natural size while
        // gravity centers it.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        addView(progressBar, params);
    }

    /**
     * Insets are ignored here. The top padding comes from the status bar height in initLayout, and
     * the bottom spacer takes its height from the drag layer insets.
     */
    @Override
    public final void setInsets(Rect insets)
    {
    }

    /**
     * Takes the panel as an argument and works on its private fields. The inflated layout must
     * contain the blurBackground, mContainerView and scrollView ids.
     */
    public static void initLayout(SidebarLayoutCustom sidebarLayoutCustom)
    {
        if (!sidebarLayoutCustom.init)
        {
            sidebarLayoutCustom.init = true;

            Context context = sidebarLayoutCustom.getContext();
            LayoutInflater.from(context).inflate(R.layout.slidemenu_new, sidebarLayoutCustom, true);

            sidebarLayoutCustom.mBlurBackground = sidebarLayoutCustom.findViewById(R.id.blurBackground);
            sidebarLayoutCustom.mContainerView = sidebarLayoutCustom.findViewById(R.id.mContainerView);
            sidebarLayoutCustom.scrollView = sidebarLayoutCustom.findViewById(R.id.scrollView);

            int widthPixels = sidebarLayoutCustom.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = sidebarLayoutCustom.getResources().getDisplayMetrics().heightPixels;

            int viewSize = Utilities.pxFromDp(10f, sidebarLayoutCustom.getResources().getDisplayMetrics());

            int statusBarHeight = Utilities.getStatusBarHeight(context);
            // For example, if viewSize is 30 px and the status bar is 72 px, the top padding is
            // 72; a reported status bar height of 0 falls back to 30.
            int topPadding = Math.max(viewSize, statusBarHeight);

            // Keeps the scroll view's existing bottom padding and only sets the sides and top.
            sidebarLayoutCustom.scrollView.setPadding(viewSize, topPadding, viewSize, sidebarLayoutCustom.scrollView.getPaddingBottom());

            // Must follow the findViewById lookups, because updateContainer adds its views to
            // mContainerView.
            sidebarLayoutCustom.updateContainer(context);
            // Only the first initLayout call reaches this point, and the null check keeps the
            // spinner removal to a single time.
            if (sidebarLayoutCustom.progressBar != null)
            {
                sidebarLayoutCustom.removeView(sidebarLayoutCustom.progressBar);
                sidebarLayoutCustom.progressBar = null;
            }

        }
    }



    /**
     * Each opening posts another RecommendFetchTask on this view, 300 ms later. The battery card
     * reloads its data before it is told the menu opened.
     */
    public final void onSlidMenuOpened()
    {
        postDelayed(new RecommendFetchTask(SidebarLayoutCustom.this, 5), 300);
        if (sidebarBatteryAndStorage2 != null)
        {
            sidebarBatteryAndStorage2.updateData();
            sidebarBatteryAndStorage2.onSlidMenuOpened();
        }
    }

    /**
     * This and the next three relays do nothing before initLayout, because the battery card is
     * still null.
     */
    public final void onSlidMenuClosed()
    {
        if (sidebarBatteryAndStorage2 != null)
        {
            sidebarBatteryAndStorage2.onSlidMenuClosed();
        }
    }

    public final void onResume()
    {
        if (sidebarBatteryAndStorage2 != null)
        {
            sidebarBatteryAndStorage2.onResume();
        }
    }

    public final void onPause()
    {
        if (sidebarBatteryAndStorage2 != null)
        {
            sidebarBatteryAndStorage2.onPause();
        }
    }
    private void updateContainer(Context context)
    {

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;

        int viewSize = Utilities.pxFromDp(10f, getResources().getDisplayMetrics());
        int topSpace = Utilities.pxFromDp(5f, getResources().getDisplayMetrics());

        // Each card gets 5 dp top and bottom margins. LinearLayout margins add up, so neighbouring
        // cards sit 10 dp apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = topSpace;
        lp.topMargin = topSpace;


        // With no saved place this yields null, which takes the else branch and shows an empty
        // weather card without starting a request.
        PlaceManager.Place mPlace = WidgetWeatherActivity.loadPlace(WidgetWeatherActivity.getPreferences(getContext()), null);

        SidebarWeather sidebarWeather = new SidebarWeather(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = topSpace;
        layoutParams.topMargin = topSpace;
        sidebarWeather.setLayoutParams(layoutParams);
        mContainerView.addView(sidebarWeather, layoutParams);

        if (mPlace != null) {
            // The request runs through HttpTasks, and the WeatherTask is given the weather card it
            // updates.
            HttpTasks.runThen(new WeatherTask(this, mPlace, sidebarWeather), null);
        }
        else{
            sidebarWeather.updateWeather(null,null);
        }


        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = topSpace;
        layoutParams.topMargin = topSpace;
        mSidebarCalendarWidget = new SidebarCalendarOSWidget(context);
        mSidebarCalendarWidget.setLayoutParams(layoutParams);
        mContainerView.addView(mSidebarCalendarWidget, layoutParams);
        // Calendar data is loaded right away, unlike weather, which may arrive later.
        mSidebarCalendarWidget.updateData();


        // Battery and storage
        sidebarBatteryAndStorage2 = new SidebarBatteryAndStorage2(context);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp3.bottomMargin = topSpace;
        lp3.topMargin = topSpace;
        sidebarBatteryAndStorage2.setLayoutParams(lp3);
        mContainerView.addView(sidebarBatteryAndStorage2, lp3);


        // An empty spacer at the bottom of the list. Being wrap-content with no content, it starts
        // with zero height.
        mNavBarView = new View(context);
        LinearLayout.LayoutParams layoutParamsNav = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Size the bottom spacer to the navigation bar inset once the drag layer is available
        mContainerView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Only a Launcher context can supply the drag layer; with any other context the
                // spacer keeps its initial height.
                if (context instanceof Launcher)
                {
                    Launcher launcher = (Launcher) context;
                    InsettableFrameLayout dragLayer = launcher.getDragLayer();
                    if (dragLayer != null && dragLayer.getInsets() != null)
                    {
                        Rect insets = dragLayer.getInsets();
                        // Changes the same params object given to mNavBarView below. For example,
                        // a bottom inset of 126 px makes the spacer 126 px tall.
                        layoutParamsNav.height = insets.bottom;
                    }
                }
            }
        }, 2000);
        // Added right away, about 2000 ms before the delayed runnable sets its height.
        mContainerView.addView(mNavBarView, layoutParamsNav);




    }





    /**
     * Keeps the default FrameLayout behaviour, adding nothing.
     */
    @Override
    protected final void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
    }

}
