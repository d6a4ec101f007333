/*
 * A home-screen boost widget that draws used memory as an arc on a LoadingCircle and frees memory
 * on tap. The arc value is an angle, used memory over total times 360. It is refreshed on attach,
 * on a delayed post when the window becomes visible, and on a broadcast. A tap sets isrun, starts
 * CleanTask in the background and lays a ripple overlay holding a screenshot over the drag layer.
 * When the task ends, the circle animates to the new angle, the ripple plays and is removed, a
 * result message goes to the popup dialog, and isrun is cleared so the next tap works.
 */
package com.dravinor.launcher.widget.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import extra.boost.dialog.PopupAdDialog;
import extra.boost.dialog.PopupNoAdDialog;
import base.util.prefs.PreferenceHelper;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dialog.SetDefaultLauncherDialog;
import com.dravinor.launcher.graphics.LauncherIcons;
import com.dravinor.launcher.notification.NotificationBoost;
import com.dravinor.launcher.setting.SettingsActivity;
import com.garnolia.ad.StatisticsHelper;

public class ClearViewIconCircle extends ShortcutStyleWidgetView {
    private Launcher mContext;
    private LoadingCircle mloadingCircle;
    private NotificationBoost notificationBoost;
    /**
     * Total as last read; the ripple callback uses it to turn an angle difference into a size.
     */
    private long totalmemory;
    /**
     * Time of the last scheduled refresh; -1 makes the first visible change always schedule one.
     */
    private long mUpdateTime = -1;
    /**
     * Set on tap and cleared at the end of the ripple callback; while it is set, further taps are
     * ignored.
     */
    boolean isrun = false;
    /**
     * Used memory as degrees of the full circle.
     */
    private float usedAngle = 0;
    /**
     * Angle before the latest cleanup, saved in onPreExecute; oldAngel minus usedAngle is what the
     * cleanup freed.
     */
    private float oldAngel = 0;
    private Handler mHandler = new Handler();
    /**
     * Refreshes the arc when the boost-clear broadcast arrives; registered while the window is
     * visible.
     */
    private BroadcastReceiver mClearUpdataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.dravinor.launcher_BOOST_CLEAR_UPDATA")) {
                updateData();
            }
        }
    };

    /**
     * Posted with a one-second delay from onWindowVisibilityChanged, and skipped during a charging
     * clean.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsChargingClean) {
                updateData();
            }
        }
    };

    /**
     * Set to an empty instance on tap; onPostExecute plays its animation only when this is
     * non-null.
     */
    private Callback mChargingCallback;
    PopupAdDialog mPopupAdDialog;
    PopupNoAdDialog mPopupNoAdDialog;
    RippleBGLayout mRippleLayout;

    private boolean mIsChargingClean = false;

    public ClearViewIconCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Callback {
    }

    /**
     * Returns used memory, not free memory, as an angle. With a total of 4096 and 1024 available,
     * (4096 - 1024) / 4096 * 360 = 270. It also stores the total in totalmemory.
     */
    public float getAvailMemory() {
        totalmemory = MediaSessionCompat.getTotalMemorytoLong();
        long availablemem = MediaSessionCompat.getAvailMemorytoLong(this.getContext());
        return (float) (totalmemory - availablemem) / totalmemory * 360;
    }

    public String getTitle() {
        return getResources().getString(R.string.boost_title);
    }

    /**
     * Runs the memory cleanup off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread around it.
     */
    class CleanTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                MediaSessionCompat.killAllProcess(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After the kill, the used angle is recomputed so onPostExecute can animate the arc to
            // it.
            System.gc();
            long availablemem = MediaSessionCompat.getAvailMemorytoLong(mContext);
            totalmemory = MediaSessionCompat.getTotalMemorytoLong();
            usedAngle = (float) (totalmemory - availablemem) / totalmemory * 360;

            return 0;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            // Animates only for a cleanup started by a tap, which sets both mChargingCallback and
            // isrun.
            if (mChargingCallback != null) {
                if (isrun) {
                    mloadingCircle.cancleAnima();
                    mloadingCircle.setCurrentSweepAngle(usedAngle);

                    mloadingCircle.setListener(null);
                    mloadingCircle.startCleared(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator arg) {
                            super.onAnimationEnd(arg);
                            if (mRippleLayout != null) {
                                int[] loc = new int[2];
                                // Ripple origin in drag-layer coordinates: the horizontal center
                                // of this view, a quarter of its height from the top. A view at
                                // (100, 400) sized 200 by 240 gives (200, 460).
                                mDragLayer.getDescendantCoordRelativeToSelf(ClearViewIconCircle.this, loc);
                                loc[0] = loc[0] + getMeasuredWidth() / 2;
                                loc[1] = loc[1] + getMeasuredHeight() / 4;
                                // The ripple's completion callback is moved onto the UI thread
                                // before it touches views and dialogs.
                                mRippleLayout.showRipple(loc[0], loc[1], () -> mLauncher.runOnUiThread(() -> {
                                    if (mRippleLayout != null) {
                                        ViewGroup parent = (ViewGroup) mRippleLayout.getParent();
                                        if (parent != null) {
                                            // Removes the screenshot overlay and drops the
                                            // reference, so a later tap inflates a fresh one.
                                            parent.removeView(mRippleLayout);
                                            mRippleLayout = null;
                                        }
                                    }
                                    // Degrees freed by this cleanup; oldAngel then moves forward
                                    // so the next cleanup measures from here.
                                    float release_percent = (oldAngel - usedAngle);
                                    oldAngel = usedAngle;
                                    Intent intent = new Intent();
                                    intent.putExtra("sweepAngle", usedAngle);

                                    // Turns freed degrees into a size: the fraction of 360 times
                                    // totalmemory, shifted right by 20, which divides by 1048576.
                                    // With 90 degrees and a total of 4294967296 this gives
                                    // 1073741824 >> 20 = 1024.
                                    int release_MB = (int) ((long) (release_percent / 360 * totalmemory) >> 20);
                                    String msg;
                                    // Less than one degree freed, or a size that truncates to zero
                                    // or below, shows the nothing-freed text instead of a count.
                                    if (release_percent < 1.0f || release_MB <= 0) {
                                        msg = getResources().getString(R.string.free_no_cpu_toast);
                                    }else {
                                        msg = getContext().getString(R.string.free_cpu_toast, release_MB);
                                    }
                                    intent.putExtra("message", msg);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    // Offers the set-default-launcher dialog on a cleanup while
                                    // the app is not the default launcher and the first-time flag
                                    // reads true. The flag is written false before the dialog
                                    // shows.
                                    if (!SettingsActivity.isDefaultLauncher(mLauncher) && PreferenceManager.getDefaultSharedPreferences(LauncherApplication.getContext())
                                            .getBoolean("is_first_time_ues_clean", true)) {
                                        Context appContext = LauncherApplication.getContext();
                                        PreferenceHelper.getInstance(appContext).putBoolean(PreferenceHelper.getPrefsName(appContext), "is_first_time_ues_clean", false);
                                        SetDefaultLauncherDialog dialog = new SetDefaultLauncherDialog(mContext);
                                        dialog.getWindow().getDecorView().setBackground(null);
                                        dialog.getWindow().setGravity(Gravity.BOTTOM);

                                        Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                                        // The bottom-anchored dialog is stretched to the full
                                        // display width.
                                        p.width = d.getWidth();
                                        dialog.getWindow().setAttributes(p);

                                        dialog.setCanceledOnTouchOutside(true);

                                        dialog.show();

                                        dialog.setGoButtonOnclickListener(new SetDefaultLauncherDialog.OnGoButtonOnclickListener() {
                                            @Override
                                            public void onGoButtonClick() {
                                                // The go button closes the dialog before starting
                                                // the default-launcher flow.
                                                dialog.dismiss();
                                                SettingsActivity.makeDefaultLauncherPre(mContext);
                                            }
                                        });
                                    }
                                    // The tap created at most one popup, depending on IS_3D_CN;
                                    // whichever exists shows the final angle and message.
                                    if (mPopupAdDialog != null){
                                        mPopupAdDialog.showResult(usedAngle, msg);
                                    }
                                    if (mPopupNoAdDialog != null){
                                        mPopupNoAdDialog.showResult(usedAngle, msg);
                                    }
                                    // Clearing both popups and isrun ends the run; only after this
                                    // can a tap start another cleanup.
                                    mPopupNoAdDialog = null;
                                    mPopupAdDialog = null;
                                    isrun = false;
                                }));
                            }
                        }
                    });
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Saves the angle before cleanup so the freed amount can be computed later, and starts
            // the arc's drop-to-zero animation.
            if (mloadingCircle != null && !mIsChargingClean) {
                oldAngel = usedAngle;
                mloadingCircle.startToZeroAnim();
            }
            super.onPreExecute();
        }
    }

    @Override
    protected void init() {
        super.init();
        mContext = mLauncher;
        LayoutInflater.from(mContext).inflate(R.layout.appwidget_clear, ClearViewIconCircle.this);
        // The loading circle doubles as mDrawableView, which gets the icon padding below.
        mDrawableView = mloadingCircle = (LoadingCircle) this.findViewById(R.id.clear_loadingcircle);
        BitmapDrawable defaultWallpaper = (BitmapDrawable) LauncherAppState.getInstance(mContext).getIconCache()
                .getThemeUtil().getIconBackgroundDrawable(null);
        int iconPadding = 3;
        // With a theme icon background, the title icon is a badged bitmap and the padding is 9 dp.
        // Otherwise the icon is transparent and the padding is 3 dp; either value is converted to
        // pixels below.
        if (defaultWallpaper != null) {
            Bitmap bitmap = LauncherIcons.createBadgedIconBitmap(defaultWallpaper, Process.myUserHandle(), mContext, 23);
            mWidgetTitleView.setIcon(bitmap);
            iconPadding = 9;
        } else {
            mWidgetTitleView.setIcon(new ColorDrawable(0));
        }

        iconPadding = Utilities.pxFromDp(iconPadding, getResources().getDisplayMetrics());
        mDrawableView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);


        // Notification setup failures are only logged, so the widget still works without it; the
        // click handler below skips notificationBoost when it was not created.
        try {
            notificationBoost = new NotificationBoost(mContext);
            notificationBoost.registerReceiver();
            notificationBoost.showNotification();
            notificationBoost.setNotificationBoostClickListener(new NotificationBoost.NotificationBoostClickListener() {
                @Override
                public void notificationBoostClick() {
                    // A tap on the boost notification moves the workspace to page 0 and replays a
                    // tap on the circle, which runs the same click handler.
                    mContext.getWorkspace().setCurrentPage(0);
                    mloadingCircle.callOnClick();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        mloadingCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a usage statistic only when IS_3D_CN is false; the event name is null
                // when IS_NOTE_LAUNCHER is set.
                if (!Utilities.IS_3D_CN) {
                    StatisticsHelper.getInstance(mLauncher).report(mLauncher,
                            Utilities.IS_NOTE_LAUNCHER ? null :
                            "boost");
                }

                if (notificationBoost != null) {
                    notificationBoost.setBoostUsedLastTime(System.currentTimeMillis()); // Store boost used last time
                }

                if (!isrun) {
                    isrun = true;
                    mloadingCircle.setListener(null);
                    // When the circle's current animation ends, a loading popup opens at 0. It is
                    // the no-ad variant when IS_3D_CN is set and the ad variant otherwise; the
                    // result is later sent to it.
                    mloadingCircle.setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (Utilities.IS_3D_CN) {
                                String title = getResources().getString(R.string.free_loading_tip);
                                mPopupNoAdDialog = PopupNoAdDialog.show(mContext, title, 0.f);
                            }else{
                                String title = getResources().getString(R.string.free_loading_tip);
                                mPopupAdDialog = PopupAdDialog.show(mContext, title, 0.f);
                            }
                        }
                    });
                    // CleanTask runs on the thread pool. mChargingCallback is set at the end of
                    // this handler, which still comes before onPostExecute can run on the UI
                    // thread.
                    new CleanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Removes the all-apps background gradient view, if present, before the
                    // snapshot is taken.
                    View allAppsBGView = (View)mDragLayer.findViewById(R.id.appsview_bg_gradient);
                    if (allAppsBGView != null){
                        ((ViewGroup)allAppsBGView.getParent()).removeView(allAppsBGView);
                    }
                    mDragLayer.setDrawingCacheEnabled(true);
                    Bitmap bitmap = mDragLayer.getDrawingCache();
                    Bitmap bmp = null;
                    if (bitmap != null) {
                        // Copies the drawing cache before disabling it, because disabling destroys
                        // the cached bitmap. A null cache leaves bmp null and the overlay without
                        // an image.
                        bmp = Bitmap.createBitmap(bitmap);
                        mDragLayer.setDrawingCacheEnabled(false);
                    }
                    mRippleLayout = (RippleBGLayout)LayoutInflater.from(mContext).inflate(R.layout.ripple_bg_layout, mDragLayer, false);
                    ImageView iv = (ImageView)mRippleLayout.findViewById(R.id.bg_image);
                    iv.setImageBitmap(bmp);
                    // Added at index 0 and then brought to front, so the snapshot overlay ends up
                    // above the other drag-layer children.
                    mDragLayer.addView(mRippleLayout, 0);
                    mRippleLayout.bringToFront();
                    mChargingCallback = new Callback(){};
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateData();
        usedAngle = getAvailMemory();
        mloadingCircle.setCurrentValue(usedAngle);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistering throws when the receiver is not registered, and notificationBoost is
            // null if its setup failed; both failures are ignored.
            mContext.unregisterReceiver(mClearUpdataReceiver);
        } catch (Exception igonre) {
        }
        try {
            notificationBoost.unRegisterReceiver();
        } catch (Exception igonre) {
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // During a charging clean, the circle is centered with no top margin after the normal
        // measure.
        if (mloadingCircle != null && mIsChargingClean) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mloadingCircle
                    .getLayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.topMargin = 0;
        }
    }

    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            long currentTime = System.currentTimeMillis();
            // Schedules at most one refresh per 5000 ms. Becoming visible at 10000 after a refresh
            // at 3000 posts one; at 6000 it does not.
            if (currentTime - mUpdateTime > 5000L) {
                if (mHandler != null && mUpdateRunnable != null) {
                    mHandler.postDelayed(mUpdateRunnable, 1000L);
                }
                mUpdateTime = currentTime;
            }
            // The receiver is registered on each visible change and removed when the window is
            // hidden.
            mContext.registerReceiver(mClearUpdataReceiver, new IntentFilter(
                    "com.dravinor.launcher_BOOST_CLEAR_UPDATA"));
        } else {
            // Hidden window: cancels any pending refresh and unregisters, ignoring the error when
            // nothing was registered.
            if (mHandler != null && mUpdateRunnable != null) {
                mHandler.removeCallbacks(mUpdateRunnable);
            }
            try {
                mContext.unregisterReceiver(mClearUpdataReceiver);
            } catch (Exception igonre) {
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void updateData() {
        MediaSessionCompat.getTotalMemorytoLong();
        MediaSessionCompat.getAvailMemorytoLong(mContext);
        usedAngle = getAvailMemory();
        if (mloadingCircle != null) {
            mloadingCircle.setCurrentValue(usedAngle);
        }

    }

    @Override
    public void updateThemeChange() {
        // Reapplies the theme-dependent title icon and padding with the same rules as init, so a
        // theme change updates both.
        BitmapDrawable defaultWallpaper = (BitmapDrawable) LauncherAppState.getInstance(mContext).getIconCache()
                .getThemeUtil().getIconBackgroundDrawable(null);
        int iconPadding = 3;
        if (defaultWallpaper != null) {
            Bitmap bitmap = LauncherIcons.createBadgedIconBitmap(defaultWallpaper, Process.myUserHandle(), mContext, 23);
            mWidgetTitleView.setIcon(bitmap);
            iconPadding = 9;
        } else {
            mWidgetTitleView.setIcon(new ColorDrawable(0));
        }

        iconPadding = Utilities.pxFromDp(iconPadding, getResources().getDisplayMetrics());
        mDrawableView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }
}
