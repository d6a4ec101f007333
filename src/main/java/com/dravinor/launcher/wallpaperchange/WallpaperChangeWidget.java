/*
 * Shows a tappable icon that spins while the launcher loads and applies a new wallpaper. A tap, or
 * the click broadcast, starts a two-stage animation whose start asks the launcher to change the
 * wallpaper. The spin then loops until isAnimate goes false, which happens when a
 * wallpaper-changed or network-failure broadcast arrives or after a ten-second timeout. At the
 * next repeat the loop notices this and calls stopAnimation, which fades the icon back and clears
 * hasClickAndRunning so taps work again. The receiver is registered only while the view is
 * attached to a window.
 */
package com.dravinor.launcher.wallpaperchange;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.graphics.LauncherIcons;
import com.dravinor.launcher.widget.custom.ShortcutStyleWidgetView;

public class WallpaperChangeWidget extends ShortcutStyleWidgetView implements View.OnClickListener{

    /**
     * The launcher, copied from the base class's mLauncher in init and used as the inflation and
     * theme context.
     */
    private Launcher mContext;
    private FrameLayout mIconSize;
    ImageView mIconView;
    ImageView mIconAnimaView;

    /**
     * Set on tap and cleared only when stopAnimation's fade ends, so taps during a whole cycle are
     * ignored.
     */
    private boolean hasClickAndRunning = false;
    /**
     * True while the spin should keep looping; cleared by the receiver or the timeout and read at
     * each repeat of the loop.
     */
    boolean isAnimate = false;
    private AnimatorSet mAnimatorSet;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * A no-argument Handler runs the timeout on the thread that created this view.
     */
    Handler handler = new Handler();

    /**
     * Inflates the layout into this view and makes the icon frame both the click target and the
     * sized drawable view. It then applies the theme icon and padding and builds the receiver,
     * which is not registered until attach.
     */
    @Override
    protected final void init() {
        super.init();
        mContext = mLauncher;
        LayoutInflater.from(mContext).inflate(R.layout.widget_page_wallpaper_change, this);

        mIconSize = (FrameLayout) findViewById(R.id.shortcut_style_icon_content);
        mIconView = (ImageView) findViewById(R.id.shortcut_style_icon);
        mIconAnimaView = (ImageView) findViewById(R.id.shortcut_style_icon_animation);

        mIconSize.setOnClickListener(this);

        // The base class sizes mDrawableView, so it must point at the icon frame before
        // updateAppWidgetSize runs.
        mDrawableView = mIconSize;
        super.updateAppWidgetSize();

        float iconPaddingPx = 0;
        LauncherAppState appState = LauncherAppState.getInstance(mContext);
        BitmapDrawable iconBackgroundDrawable =
                (BitmapDrawable) appState.getIconCache().getThemeUtil().getIconBackgroundDrawable(null);
        // With a theme icon background, the title gets a badged bitmap and the frame gets 9dp of
        // padding. Without one, the title icon is the transparent color 0 and the padding stays 0.
        if (iconBackgroundDrawable != null) {
            iconPaddingPx = 9;
            Bitmap bitmap = LauncherIcons.createBadgedIconBitmap(iconBackgroundDrawable, Process.myUserHandle(), mContext, 23);
            mWidgetTitleView.setIcon(bitmap);
        } else {
            mWidgetTitleView.setIcon(new ColorDrawable(0));
        }
        int p = Utilities.pxFromDp(iconPaddingPx, getResources().getDisplayMetrics());
        mDrawableView.setPadding(p, p, p, p);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The click action replays a tap. A wallpaper-changed or network-failure action
                // only clears isAnimate, so the spin stops at its next repeat rather than at once.
                if (TextUtils.equals(action, "action_handle_click_change_wallpaper")) {
                    onClick(null);
                } else if (TextUtils.equals(action, Intent.ACTION_WALLPAPER_CHANGED)
                        || TextUtils.equals(action, "pie.launcher.pie.CHANGE_WALLPAPER_FAILED_NETWORK")) {
                    isAnimate = false;
                }
            }
        };
    }

    /**
     * Repeats the theme step from init so a theme switch refreshes the title icon and the frame
     * padding.
     */
    @Override
    public final void updateThemeChange() {
        float iconPaddingPx = 0;
        LauncherAppState appState = LauncherAppState.getInstance(mContext);
        BitmapDrawable iconBackgroundDrawable =
                (BitmapDrawable) appState.getIconCache().getThemeUtil().getIconBackgroundDrawable(null);
        if (iconBackgroundDrawable != null) {
            iconPaddingPx = 9;
            Bitmap bitmap = LauncherIcons.createBadgedIconBitmap(iconBackgroundDrawable, Process.myUserHandle(), mContext, 23);
            mWidgetTitleView.setIcon(bitmap);
        } else {
            mWidgetTitleView.setIcon(new ColorDrawable(0));
        }
        int p = Utilities.pxFromDp(iconPaddingPx, getResources().getDisplayMetrics());
        mDrawableView.setPadding(p, p, p, p);
    }

    @Override
    public final String getTitle() {
        return getResources().getString(R.string.widget_change_wallpaper_label);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public WallpaperChangeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public final void onClick(View v) {
        // Taps are dropped while an earlier cycle is still running, including its fade-back.
        if (hasClickAndRunning) return;
        hasClickAndRunning = true;
        if (isAnimate) return;
        Launcher.flagClickChangeWallpaper = true;
        if (isAnimate) return;
        mAnimatorSet = new AnimatorSet();
        // The loop stage turns the overlay once every 750ms and repeats without end until the
        // repeat listener ends it.
        final ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(750);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        rotateAnimator.addUpdateListener(valueAnimator -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            mIconAnimaView.setRotation(value);
        });

        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Checking only at a repeat boundary makes the spin end on a whole turn. Setting
                // the repeat count to zero makes the current run the last, and the fade-back
                // starts from here.
                if (!isAnimate) {
                    rotateAnimator.setRepeatCount(0);
                    rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                    stopAnimation();
                }
            }
        });

        // Intro stage, 720ms: the overlay fades in while turning from -180 to 0 degrees as the
        // base icon turns from 0 to 180. At the end the base icon is hidden, leaving only the
        // overlay.
        ObjectAnimator animaAlphaAnimator = ObjectAnimator.ofFloat(mIconAnimaView, "alpha", 0f, 1f);
        animaAlphaAnimator.setDuration(720);
        ObjectAnimator animaRotationAnimator = ObjectAnimator.ofFloat(mIconAnimaView, "rotation", -180f, 0f);
        animaRotationAnimator.setDuration(720);
        ObjectAnimator iconRotationAnimator = ObjectAnimator.ofFloat(mIconView, "rotation", 0f, 180f);
        iconRotationAnimator.setDuration(720);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animaAlphaAnimator, animaRotationAnimator, iconRotationAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIconView.setVisibility(INVISIBLE);
            }

            // Resets the overlay before the intro, because an earlier cycle leaves it invisible.
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIconAnimaView.setVisibility(VISIBLE);
                mIconAnimaView.setRotation(-180f);
                mIconAnimaView.setAlpha(0f);
            }
        });

        // The intro plays first, then the endless spin. The wallpaper load begins when this
        // combined set starts, so the load and the animation start together.
        mAnimatorSet.playSequentially(animatorSet, rotateAnimator);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mLauncher.startLoadAndChangeWallpaper();
            }
        });
        // Set before the set starts, so the first repeat sees the spin as still wanted.
        isAnimate = true;
        // Drops any earlier timeout so only this tap's ten-second limit applies.
        handler.removeCallbacksAndMessages(null);
        // Give up after 10 seconds if the wallpaper has not changed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If nothing has cleared isAnimate after 10000ms, the timeout clears it so the
                // spin stops. The launcher's load is cancelled only while hasChangedWallpaper is
                // still false.
                if (isAnimate) {
                    isAnimate = false;
                    if (!Launcher.hasChangedWallpaper) {
                        mLauncher.cancelLoadAndChangeWallpaper();
                    }
                }
            }
        }, 10000);
        mAnimatorSet.start();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If registration throws, the error is swallowed and the widget just never receives the
        // broadcasts.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_handle_click_change_wallpaper");
            intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
            intentFilter.addAction("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_NETWORK");
            // On API 33 and up the receiver is registered as not exported, so other apps cannot
            // send it these actions.
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(mBroadcastReceiver, intentFilter);
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unregisterReceiver throws if the receiver is not registered; that case is ignored.
        try {
            getContext().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Outro: the overlay fades out over 400ms while the base icon becomes visible, turns one full
     * turn in 520ms and fades from half to full opacity. When it ends, the overlay is hidden and
     * hasClickAndRunning is cleared, the only place taps are re-enabled.
     */
    public final void stopAnimation() {
        ObjectAnimator animaAlphaAnimator = ObjectAnimator.ofFloat(mIconAnimaView, "alpha", 1f, 0f);
        animaAlphaAnimator.setDuration(400);
        ObjectAnimator iconRotationAnimator = ObjectAnimator.ofFloat(mIconView, "rotation", 0f, 360f);
        iconRotationAnimator.setDuration(520);
        ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(mIconView, "alpha", 0.5f, 1f);
        animaAlphaAnimator.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animaAlphaAnimator, iconAlphaAnimator, iconRotationAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIconView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hasClickAndRunning = false;
                mIconAnimaView.setVisibility(INVISIBLE);
            }
        });
        animatorSet.start();
    }
}
