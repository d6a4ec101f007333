/*
 * Manages the floating quick-ball overlay windows: the small ball, a full-screen radial menu, a
 * narrow edge tab shown while the ball is faded, and a full-screen screenshot preview. One shared
 * instance holds a reference to each window. A null reference means that window is not present,
 * and isWindowShowing reports whether any of them is. createHomeView, startCreateMenuView and
 * finishScreenShot check the overlay permission on API 23+; if it is denied, they turn the
 * quick-ball preference off and show a toast instead of adding the window. Idle fading runs on
 * fadeHandler: postAlphaHandler schedules setHomeViewAlphaHide three seconds later, opening the
 * menu cancels that timer, and closing the menu schedules it again.
 */
package com.dravinor.launcher.quickball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.quickball.menuitem.QuickBallMenuContainer;
import com.dravinor.launcher.quickball.menuitem.screenshot.ScreenShotResultContainer;
import com.dravinor.launcher.setting.SettingsProvider;
import com.welrovan.theme.store.util.ToastUtil;

import java.io.File;

public class QuickBallManager {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * called getInstance. It carries the delayed edge-tab add and the screenshot steps. It is kept
     * apart from fadeHandler because removeAlphaHandler clears every callback on fadeHandler and
     * must not cancel these.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds only the idle-fade timer, so clearing all of its callbacks cancels only a pending
     * fade.
     */
    private Handler fadeHandler = new Handler();
    /**
     * Each createMenuView call replaces this set with a fresh one holding its four animators and
     * its end listener. removeMenuView ends it early so the ball jumps to its shrunk
     * state before the close animation plays.
     */
    public AnimatorSet CreateMenuViewHomeO2XanimatorSet = new AnimatorSet();

    //Alpha views

    public QuickBallHomeView homeView;
    /**
     * Window layout for the edge tab. setHomeViewAlphaHide builds it anew each time it creates a
     * tab, deriving its position from homeViewParams.
     */
    WindowManager.LayoutParams homeHideViewParams;

    /**
     * Created lazily by getInstance and never cleared, so all callers share the same window
     * references and flags.
     */
    private static QuickBallManager instance;
    /**
     * Created only on the first createHomeView. Later re-creations of the ball pass this same
     * object to the new view, so a new ball starts from whatever values the object holds at that
     * point.
     */
    private WindowManager.LayoutParams homeViewParams;

    /**
     * Filled by getWindowManager from the first context it receives; later calls return this
     * cached manager.
     */
    private WindowManager mWindowManager;

    /**
     * Set as soon as setHomeViewAlphaHide creates the tab, which is before its delayed add to the
     * window manager, so non-null does not guarantee the tab is attached.
     */
    public QuickBallHomeHideView homeHideView;  //父布局
    //menu
    public QuickBallMenuView menuView;
    /**
     * Full-screen layout for the menu window, rebuilt each time a new menu view is created.
     */
    private WindowManager.LayoutParams menuViewParams;
    //screenShot
    public ScreenShotResultContainer screenShotResultContainer;
    /**
     * Full-screen layout for the screenshot preview, rebuilt each time a new preview is created.
     */
    private WindowManager.LayoutParams screenShotResultContainerParams;
    /**
     * Read by finishScreenShot. Null, or a path to a file that does not exist, means no new image
     * is decoded.
     */
    private String lastScreenShotURL; //最后一次截屏的URL

    /**
     * Drawable resource id for the edge tab's image; -1 means the tab falls back to
     * ic_settings_menu.
     */
    private int homeHideImageURL = -1;  //保存图片数值
    /**
     * Checked by the delayed step in finishScreenShot: when true, the re-created ball is faded
     * again and the flag is reset to false.
     */
    private boolean hideViewIsOpen = false;  //用来判断homeHideView打开的时候是不是Menu开启

    /**
     * Set true when the hide slide starts; while it is true, createMenuView ignores the call. It
     * is not cleared anywhere in this class.
     */
    boolean hidingHomeView = false; //隐藏的过程不能点击

    /**
     * Adds 0.5 before truncating so the result is rounded to the nearest pixel; for example, 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dp2px(float dp) {
        return (int) (dp * LauncherApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * synchronized so that two threads making the first call at the same time cannot create two
     * managers.
     */
    public static synchronized QuickBallManager getInstance() {
        if (instance == null) {
            instance = new QuickBallManager();
        }
        return instance;
    }

    private QuickBallManager() {
    }

    /**
     * The context is used only when no manager is cached yet; later calls ignore it.
     */
    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Stores the id so a tab created later shows it, and also pushes it to a tab that already
     * exists.
     */
    public void changerHideView(int homeHideImageURL) {
        this.homeHideImageURL = homeHideImageURL;
        if (homeHideView != null) {
            homeHideView.changerHideView(homeHideImageURL);
        }
    }

    public String getLastScreenShotURL() {
        return lastScreenShotURL;
    }

    public void setLastScreenShotURL(String lastScreenShotURL) {
        this.lastScreenShotURL = lastScreenShotURL;
    }

    /**
     * Also counts a window whose reference has been set but whose delayed add has not yet run.
     */
    public boolean isWindowShowing() {
        return homeView != null || menuView != null || homeHideView != null || screenShotResultContainer != null ;
    }

    public void createHomeView(Context context) {
        // Returns without doing anything when the overlay permission is missing, so no view or
        // layout params are created.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        // Using the application context means the overlay does not keep a reference to a calling
        // Activity.
        Context applicationContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        // Runs only when no ball exists. A second call while a ball is shown changes nothing,
        // including the fade timer.
        if (homeView == null) {
            homeView = new QuickBallHomeView(applicationContext);//创建homeView
            if (homeViewParams == null) {
                homeViewParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= 26) {
                    homeViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    homeViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                homeViewParams.format = PixelFormat.TRANSLUCENT;
                homeViewParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                homeViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                // The ball window is a rounded 56 dp square placed 4 dp from the left edge.
                homeViewParams.width = (int) (56 * density + 0.5f);
                homeViewParams.height = homeViewParams.width;
                homeViewParams.x = (int) (4 * density + 0.5f); //如果是左boss
                // Integer division runs first. For example, height 1920 at density 3 gives width
                // 168 and y = 640 * 2 - 168 = 1112, so the ball's bottom edge sits at two thirds
                // of the screen height.
                homeViewParams.y = (screenHeight / 3) * 2 - homeViewParams.width;
            }
            homeView.setParams(homeViewParams);
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(applicationContext)) {
                    windowManager.addView(homeView, homeViewParams);
                } else {
                    SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", false); //如果没有权限显示则回归原位
                    ToastUtil.makeText(LauncherApplication.getContext(),R.string.quick_ball_permission, Toast.LENGTH_LONG).show();
                }
            } else {
                windowManager.addView(homeView, homeViewParams);

            }
            // Clears any pending fade and schedules a new one, so the ball fades three seconds
            // after it is created. This runs even when the add above was skipped.
            removeAlphaHandler();
            postAlphaHandler();
        }
    }

    /**
     * Removes only the menu window, with no close animation. The reference is cleared even if the
     * view was not attached.
     */
    public void doReMove(Context context) {
        WindowManager mWindowManager = getWindowManager(context);
        //remove menu
        if (menuView != null) {
            try {
                mWindowManager.removeView(menuView);
            } catch (IllegalArgumentException e) {
                Log.e("removeHomeView", "" + e);
            }
        }
        menuView = null;
    }

    /**
     * An IllegalArgumentException from a view that is not attached is logged and ignored. A
     * pending fade is not cancelled here; setHomeViewAlphaHide does nothing once homeView is null.
     */
    @SuppressLint("WrongConstant")
    public void removeHomeView(Context context) {
        if (homeView != null) {
        WindowManager mWindowManager = getWindowManager(context);
        try {
            mWindowManager.removeView(homeView);
        }  catch (IllegalArgumentException e) {
          Log.e("removeHomeView", "" + e);
        }
            homeView = null;
        }
    }

    @SuppressLint("WrongConstant")
    public void removeHomeHideView(Context context) {
        if (homeHideView != null) {
            WindowManager mWindowManager = getWindowManager(context);
            try {
                mWindowManager.removeView(homeHideView);
            }catch (IllegalArgumentException e) {
              createHomeView(LauncherApplication.getContext());
            }
        }
        homeHideView = null;
    }

    @SuppressLint("WrongConstant")
    public void removeScreenShotResultContainer(final Context context) {
        if (screenShotResultContainer != null) {
            WindowManager windowManager = getWindowManager(context);
            try {
                windowManager.removeView(this.screenShotResultContainer);
            } catch (IllegalArgumentException e) {
                // the container was not attached
            }
            screenShotResultContainer = null;
        }

    }

    /**
     * Clears the ball's menu-open flag; does nothing when no ball exists.
     */
    public void setIsMenuOpenFalse (){
        if  (homeView != null){
            if (homeView.isMenuOpen) {
                homeView.isMenuOpen = false;
            }
        }
    }

    //Menu设置
    @SuppressLint("WrongConstant")
    public void createMenuView(final Context context) {
        // Skipped while the ball is sliding to the edge, so a tap during the hide slide does not
        // open the menu.
        if (!hidingHomeView) {
            if (homeView != null){
                // Brings a faded ball back to full opacity before the shrink starts.
                setHomeViewAlphaShow();
                // A fresh set is stored in the field so removeMenuView can end this exact
                // animation. Scaling by 0.857 turns the 56 dp ball into about 48 dp, while its
                // icon shrinks to nothing over 200 ms.
                CreateMenuViewHomeO2XanimatorSet = new AnimatorSet();
                CreateMenuViewHomeO2XanimatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeView, "ScaleX", 1f, 0.857f).setDuration(200),
                        ObjectAnimator.ofFloat(homeView, "ScaleY", 1f, 0.857f).setDuration(200),
                        ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleX",
                                0f).setDuration(200),
                        ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleY",
                                0f).setDuration(200)
                );
                // When the shrink ends, the icon switches to the menu image, grows back and turns
                // half a circle. The null check covers a ball that was removed during the 200 ms.
                CreateMenuViewHomeO2XanimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (homeView != null) {
                        homeView.openMenuImage();
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleX", 0f, 1f).setDuration(100),
                                ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleY", 0f, 1f).setDuration(100),
                                ObjectAnimator.ofFloat(homeView.getHomeImageView(), "Rotation", 0f, 180).setDuration(200)
                        );
                        animatorSet.start();
                    }
                    }
                });
                CreateMenuViewHomeO2XanimatorSet.start();
                // The menu window is added immediately and does not wait for the shrink animation
                // to finish.
                startCreateMenuView(context);
            }
        }
    }


    public void startCreateMenuView(Context context) {
        // Cancels the idle fade so the ball stays opaque while the menu is open.
        removeAlphaHandler();
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The menu covers the whole screen from the top-left corner and is built only when none
        // exists, so repeated calls reuse it.
        if (menuView == null) {
            menuView = new QuickBallMenuView(context);
            menuViewParams = new WindowManager.LayoutParams();
            menuViewParams.x = 0;
            menuViewParams.y = 0;
            menuViewParams.gravity = Gravity.LEFT | Gravity.TOP;
            menuViewParams.format = PixelFormat.TRANSLUCENT;
            if (Build.VERSION.SDK_INT >= 26) {
                menuViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                menuViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            menuViewParams.flags =     WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            menuViewParams.width = screenWidth;
            menuViewParams.height = screenHeight;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (Settings.canDrawOverlays(context)) {
                        mWindowManager.addView(menuView, menuViewParams);
                    } else {
                        SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", false); //如果没有权限显示则回归原位
                        ToastUtil.makeText(LauncherApplication.getContext(),R.string.quick_ball_permission, Toast.LENGTH_LONG).show();
                    }
                } else {
                    mWindowManager.addView(menuView, menuViewParams);
                }
        }
        // The ball is marked as menu-open even when the menu add was skipped for lack of
        // permission.
        if (homeView != null){
            homeView.isMenuOpen = true;
        }
    }

    public void removeMenuView(Context context) {
        // Ending the set jumps the shrink to its final values and runs its end listener
        // immediately. That starts the open-icon animation, which closeMenuImage below then
        // follows.
        CreateMenuViewHomeO2XanimatorSet.end();
       // getHomeView returns this same field, so both null checks below test the same ball.
       QuickBallHomeView quickBallHomeView = QuickBallManager.getInstance().getHomeView();
        if (quickBallHomeView != null){
            if (homeView != null && homeView.getHomeImageView() != null) {
                homeView.closeMenuImage();
                AnimatorSet animatorSet = new AnimatorSet();
                // The ball grows back from 0.857 to full size in 200 ms. Its icon overshoots to
                // 1.2 before settling at 1 over 600 ms, slowing down toward the end.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeView, "ScaleX", 0.857f, 1f).setDuration(200),
                        ObjectAnimator.ofFloat(homeView, "ScaleY", 0.857f, 1f).setDuration(200),
                        ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleX", 0f, 1.2f,
                                1f).setDuration(600),
                        ObjectAnimator.ofFloat(homeView.getHomeImageView(), "ScaleY", 0f, 1.2f,
                                1f).setDuration(600)
                );
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
            }
        }
       //Menu
        if(menuView != null){
            QuickBallManager.getInstance().setIsMenuOpenFalse();
            QuickBallMenuContainer quickBallMenuContainer = menuView.findViewById(R.id.quick_ball_menu_container);
            quickBallMenuContainer.closeMenu(context);
        }
        // Starts a new three-second countdown to fade the ball now that the menu is closed.
        removeAlphaHandler();
        postAlphaHandler();
    }


   /**
    * Alpha drops to 0.25 on every call. The slide and the tab are created only when no tab exists
    * yet, so repeated calls do nothing more.
    */
   public void setHomeViewAlphaHide(){
        if (homeView != null) {
            homeView.setAlpha(0.25f);
            Context context = LauncherApplication.getContext();
            // The slide distance is one ball width (56 dp): toward the left for a ball on the left
            // side, toward the right otherwise.
            int tx = quickBallIsLeft() ? -56 : 56;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            if (homeHideView == null) {
                homeHideView = new QuickBallHomeHideView(context);
                WindowManager.LayoutParams params = homeView.getmParams();
                homeHideView.setHomeViewParams(params);

                // Set before the slide starts so createMenuView ignores taps during it; clearing
                // it is left to code outside this method.
                hidingHomeView = true;

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(homeView, "TranslationX", (int) (tx * density + 0.5f)).setDuration(200)
                );
                animatorSet.addListener(new HomeViewHideEndListener(this));
                animatorSet.start();

                if (homeHideImageURL == -1) {
                    homeHideView.changerHideView(R.drawable.ic_settings_menu);
                } else {
                    homeHideView.changerHideView(homeHideImageURL);
                }


                // The tab is 22 by 56 dp. On the left side it sits 10 dp left of the ball window;
                // on the right side it sits 66 dp (56 + 10) to the right and is mirrored by
                // rotationY. For example, at density 3 a right-side ball at x 900 gives a tab at x
                // 1098.
                homeHideViewParams = new WindowManager.LayoutParams();
                if (quickBallIsLeft()) {
                    homeHideViewParams.x = homeViewParams.x - (int) (10 * density + 0.5f);
                } else {
                    homeHideViewParams.x = homeViewParams.x + (int) (66 * density + 0.5f);
                    homeHideView.setRotationY(180);
                }
                homeHideViewParams.y = homeViewParams.y;
                homeHideViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                homeHideViewParams.format = PixelFormat.TRANSLUCENT;
                if (Build.VERSION.SDK_INT >= 26) {
                    homeHideViewParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    homeHideViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                homeHideViewParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                homeHideViewParams.width = (int) (22 * density + 0.5f);
                homeHideViewParams.height = (int) (56 * density + 0.5f);
                // The tab is added 210 ms later, 10 ms after the 200 ms slide ends.
                mHandler.postDelayed(new AddHomeHideViewRunnable(this, context, windowManager), (200 + 10));
            }
        }
    }

    /**
     * Reports the left side when no ball exists, which matches where createHomeView first places
     * it.
     */
    public boolean quickBallIsLeft() {
        if (homeView != null) {
        return homeView.quickBallIsLeft();
        }
        return true;
    }

    /**
     * Fades from the current alpha up to 1 over 200 ms. It does not slide the ball back or remove
     * the tab.
     */
    public void setHomeViewAlphaShow(){
        if ( homeView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(
                    ObjectAnimator.ofFloat(homeView, "Alpha", homeView.getAlpha(), 1f).setDuration(200));
            animatorSet.start();
        }
    }

    /**
     * Each call adds one more pending fade, so callers run removeAlphaHandler first to keep only a
     * single timer.
     */
    public void postAlphaHandler() {
        fadeHandler.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                 setHomeViewAlphaHide();
                              }
                          }, 3000
        );
    }

    /**
     * A null token removes every pending callback and message on fadeHandler.
     */
    public void removeAlphaHandler() {
        fadeHandler.removeCallbacksAndMessages(null);
    }

    public void setHideViewisMenuOpen(Boolean hideViewIsOpen) {
        this.hideViewIsOpen = hideViewIsOpen;
    }

    public boolean getHideViewisMenuOpen() {
        return hideViewIsOpen;
    }

    /**
     * Returns the ball's laid-out height in pixels, or 56 when no ball exists.
     */
    public int getHomeHeight() {
        if (homeView != null) {
        return homeView.getHeight();
        }
        return 56;
    }

    /**
     * Returns the ball's laid-out width in pixels, or 56 when no ball exists.
     */
    public int getHomeWeight() {
        if (homeView != null) {
        return homeView.getWidth();
        }
        return 56;
    }


    /**
     * Reads the ball's window position from the layout params the view holds; returns the origin
     * when no ball exists.
     */
    public Point getHomeAxis() {
        if (homeView != null) {
        return new Point(homeView.getmParams().x, homeView.getmParams().y);
        }
        return new Point(0,0);
    }

    /**
     * Returns the field directly, so the result is null exactly when no ball exists.
     */
    public QuickBallHomeView getHomeView() {
        if (homeView != null) {
            return homeView;
        }
        return null;
    }


    /**
     * Maps ids 1 to 5 to a menu item and its highlighted icon; any other id, or a missing view,
     * returns with no change. The scale to 1.1 over 200 ms starts from the item's current scale
     * and is added to the icon animation set built by the helper.
     */
    public void switchToSelected (int itemID){
        if (menuView != null) {
            QuickBallMenuContainer quickBallMenuContainer = menuView.findViewById(R.id.quick_ball_menu_container);
            // item view id and its selected icon
            int viewId;
            int iconRes;
            switch (itemID) {
                case 1:
                    viewId = R.id.quick_ball_item_home;
                    iconRes = R.drawable.quick_ball_home_selected;
                    break;
                case 2:
                    viewId = R.id.quick_ball_item_menu;
                    iconRes = R.drawable.quick_ball_menu_selected;
                    break;
                case 3:
                    viewId = R.id.quick_ball_item_lock;
                    iconRes = R.drawable.quick_ball_lock_selected;
                    break;
                case 4:
                    viewId = R.id.quick_ball_item_screenshot;
                    iconRes = R.drawable.quick_ball_screenshot_selected;
                    break;
                case 5:
                    viewId = R.id.quick_ball_item_back;
                    iconRes = R.drawable.quick_ball_back_selected;
                    break;
                default:
                    return;
            }
            ImageView view = (ImageView) quickBallMenuContainer.findViewById(viewId);
            if (view == null) {
                return;
            }
            AnimatorSet animatorSet = StringPathUtil.createIconAnimatorSet(view, iconRes);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "ScaleX", view.getScaleX(), 1.1f).setDuration(200),
                    ObjectAnimator.ofFloat(view, "ScaleY", view.getScaleY(), 1.1f).setDuration(200)
            );
            animatorSet.start();
        }
    }
    /**
     * The reverse of switchToSelected: it sets the normal icon and scales from the current size
     * back to 1.0 over 200 ms. Ids outside 1 to 5 return silently.
     */
    public void switchToUnselected (int itemID){
        if (menuView != null) {
            QuickBallMenuContainer quickBallMenuContainer = menuView.findViewById(R.id.quick_ball_menu_container);
            // item view id and its unselected icon
            int viewId;
            int iconRes;
            switch (itemID) {
                case 1:
                    viewId = R.id.quick_ball_item_home;
                    iconRes = R.drawable.quick_ball_home_normal;
                    break;
                case 2:
                    viewId = R.id.quick_ball_item_menu;
                    iconRes = R.drawable.quick_ball_menu_normal;
                    break;
                case 3:
                    viewId = R.id.quick_ball_item_lock;
                    iconRes = R.drawable.quick_ball_lock_normal;
                    break;
                case 4:
                    viewId = R.id.quick_ball_item_screenshot;
                    iconRes = R.drawable.quick_ball_screenshot_normal;
                    break;
                case 5:
                    viewId = R.id.quick_ball_item_back;
                    iconRes = R.drawable.quick_ball_back_normal;
                    break;
                default:
                    return;
            }
            ImageView view = (ImageView) quickBallMenuContainer.findViewById(viewId);
            if (view == null) {
                return;
            }
            AnimatorSet animatorSet = StringPathUtil.createIconAnimatorSet(view, iconRes);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "ScaleX", view.getScaleX(), 1.0f).setDuration(200),
                    ObjectAnimator.ofFloat(view, "ScaleY", view.getScaleY(), 1.0f).setDuration(200)
            );
            animatorSet.start();
        }
    }

    /**
     * A swipe that opened the menu ended: the item in the swipe's direction (the sectors of
     * QuickBallHomeView: 1 home, 2 menu, 3 lock, 4 screenshot, 5 back) takes the release as its
     * tap; a release in no item's direction just closes the menu.
     */
    public void doMenuUp(double degree, MotionEvent event) {
        if (menuView == null) {
            return;
        }
        // Flips the angle's sign for a ball on the right side, so the same sector table serves
        // both sides.
        if (!quickBallIsLeft()) {
            degree = -degree;
        }
        // the event is in the ball's own coordinates: below its centre means the lower sectors
        boolean below = event.getY() > getHomeHeight() / 2f;
        int itemID;
        // Sectors: from -20 up to 25 is home or back, from 25 up to 68 is menu or screenshot, and
        // 68 to 90 inclusive is lock whichever half the event is in. For example, a right-side
        // angle of -40 becomes 40 and, above the centre, selects 2.
        if (degree >= -20 && degree < 25) {
            itemID = below ? 5 : 1;
        } else if (degree >= 25 && degree < 68) {
            itemID = below ? 4 : 2;
        } else if (degree >= 68 && degree <= 90) {
            itemID = 3;
        } else {
            itemID = -1;
        }
        int[] viewIds = {R.id.quick_ball_item_home, R.id.quick_ball_item_menu, R.id.quick_ball_item_lock, R.id.quick_ball_item_screenshot, R.id.quick_ball_item_back};
        // itemID minus one indexes viewIds, which follows the same 1 to 5 order; an id of -1 gives
        // null.
        View item = itemID < 1 ? null : menuView.getMenuContainer().findViewById(viewIds[itemID - 1]);
        // Clears the highlight set during the swipe. With -1 this call returns without doing
        // anything.
        switchToUnselected(itemID);
        if (item != null) {
            // Passes the release event on to the item view so that its own touch handling runs.
            item.onTouchEvent(event);
        } else {
            removeMenuView(LauncherApplication.getContext());
        }
    }

    public void finishScreenShot () {

        // The width read here is used only for the shrink pivot below.
        WindowManager mWindowManager = (WindowManager) LauncherApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        Context context = LauncherApplication.getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm2 = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm2);
        int screenWidthNew = dm2.widthPixels;
        int screenHeightNew = dm2.heightPixels;


        // The preview is built only when none exists. A call during an earlier preview's
        // three-second life reuses that preview and just loads the new bitmap.
        if (screenShotResultContainer == null) {
            screenShotResultContainer = new ScreenShotResultContainer(context);
            screenShotResultContainer.setBackgroundColor(Color.WHITE);
            screenShotResultContainerParams = new WindowManager.LayoutParams();
            screenShotResultContainerParams.x = 0;
            screenShotResultContainerParams.y = 0;
            screenShotResultContainerParams.gravity = Gravity.LEFT | Gravity.TOP;
            screenShotResultContainerParams.format = PixelFormat.TRANSLUCENT;
            if (Build.VERSION.SDK_INT >= 26) {
                screenShotResultContainerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                screenShotResultContainerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // Only FLAG_NOT_TOUCH_MODAL is set, so unlike the ball and the menu this window can
            // take focus.
            screenShotResultContainerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            screenShotResultContainerParams.width = screenWidthNew;
            screenShotResultContainerParams.height = screenHeightNew;

          if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(context)) {
                    windowManager.addView(screenShotResultContainer, screenShotResultContainerParams);
                } else {
                    SettingsProvider.putBoolean(LauncherApplication.getContext(), "pref_quick_ball_switch", false); //如果没有权限显示则回归原位
                    ToastUtil.makeText(LauncherApplication.getContext(),R.string.quick_ball_permission, Toast.LENGTH_LONG).show();
                }
            } else {
                windowManager.addView(screenShotResultContainer, screenShotResultContainerParams);
            }
        }
        // The bitmap is decoded only when a path is set and the file exists; otherwise the preview
        // keeps whatever it already shows.
        Bitmap bitmap = null;
        String url = getLastScreenShotURL();
        File file = null;
        if (url != null) {
            file = new File(url);
        }


        if (file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(getLastScreenShotURL());
        }
        if (bitmap != null) {
            screenShotResultContainer.setBitmap(bitmap);
        }
        // The pivot is placed near the top-right corner so the shrink moves toward it. For
        // example, width 1080, a 1080 by 1920 container and density 3 give pivotX = 1080 - 162 -
        // 30 = 888 and pivotY = 288 - 30 = 258.
        if (screenShotResultContainer != null) {
            screenShotResultContainer.setPivotX((float) (screenWidth
                    - (screenShotResultContainer.getWidth() * 0.3) / 2) - this.dp2px(10));
            screenShotResultContainer.setPivotY((float) ((screenShotResultContainer.getHeight()
                    * 0.3) / 2) - this.dp2px(10));
            // After 300 ms the preview shrinks to 30% over 200 ms. The listener is added after
            // start but still runs, because the animation finishes later on the looper.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(screenShotResultContainer,
                                    "ScaleX", 1f, 0.3f).setDuration(200),
                            ObjectAnimator.ofFloat(screenShotResultContainer,
                                    "ScaleY", 1f, 0.3f).setDuration(200)
                    );
                    animatorSet.start();

                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if(screenShotResultContainer != null) {
                                //showScreenShot需要在动画结束之后才可以执行
                                screenShotResultContainer.showScreenShot();
                            }
                        }
                    });
                }
            }, 300);
        }
       // Counted from this call, not from the shrink: after three seconds the preview is removed,
       // the ball is re-created (no effect if one exists), and it fades again if the hide-view
       // flag was set.
       mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeScreenShotResultContainer(LauncherApplication.getContext()); //去除截屏Ok界面
                createHomeView(LauncherApplication.getContext()); //打开quick ball
                if ( QuickBallManager.getInstance().getHideViewisMenuOpen() ) {
                    QuickBallManager.getInstance().setHomeViewAlphaHide();
                    QuickBallManager.getInstance().setHideViewisMenuOpen(false);
                }
            }
        }, 3000);

    }
}
