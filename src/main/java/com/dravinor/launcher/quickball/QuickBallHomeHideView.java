/*
 * Runs the touch handling for the hidden-state quick ball while it sits in a WindowManager
 * overlay, and passes the gesture to the visible home ball and its menu through the
 * QuickBallManager singleton. A drag of more than 15 px from the press point makes this view
 * transparent, shows the home ball in its open-menu look and posts creation of the menu. Each
 * later move turns the finger position into an angle around the ball centre, which picks a menu
 * slot. On release this view is removed, the home ball slides back in from the edge, and the menu
 * gets the release angle.
 */
package com.dravinor.launcher.quickball;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;

import java.lang.reflect.Field;

public class QuickBallHomeHideView  extends LinearLayout{

    /**
     * Last MOVE position in screen pixels, with the status bar height taken off the y value;
     * ACTION_UP reuses these, not the up event's own coordinates, to find the release angle.
     */
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;

    /**
     * Must be set through setHomeViewParams before the first MOVE, since its x and y place the
     * ball centre at 28 dp right of and below the window origin.
     */
    private WindowManager.LayoutParams homeViewParams;
    private int statusBarHeight;
    private ImageView homeHideImage;

    private double degree;

    private Handler mHandler = new Handler();

    private boolean openMenuImmediately=false;

    public QuickBallHomeHideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.quick_ball_home_hide_view, this);
    }

    /**
     * Rounds to the nearest pixel, for example 28 dp at density 3.0 gives (int)(84 + 0.5) = 84 px.
     */
    private int dp2px(float dpValue) {
        float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Reads the internal status_bar_height resource id by reflection and caches the pixel size; if
     * the lookup throws, the field stays 0, so 0 is subtracted and the lookup is tried again on
     * the next call.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public void setHomeViewParams(WindowManager.LayoutParams homeViewParams){
        this.homeViewParams=homeViewParams;
    }

    /**
     * Without overlay permission on API 23 and above, the children are removed and the image is
     * not set, so a later findViewById returns null and the null check skips the update.
     */
    public void changerHideView(int resId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(LauncherApplication.getContext())) {
                removeAllViews();
                return;
            }
        }

        homeHideImage = (ImageView) findViewById(R.id.quickball_hide_image);
        if(homeHideImage!=null){
            homeHideImage.setImageResource(resId);
        }
    }

    /**
     * Menu slot that is currently highlighted, or -1 for none; it keeps its value across gestures
     * because nothing here resets it on DOWN or UP.
     */
    int target=-1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the view does not consume the event, so once permission is
        // missing the rest of the gesture is not handled here either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(LauncherApplication.getContext())) {
                removeAllViews();
                return false;
            }
        }

        DisplayMetrics metric = new DisplayMetrics();


        // Called on every event so the pending fade of the ball is cancelled while a finger is
        // down.
        QuickBallManager.getInstance().removeAlphaHandler();




        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Cleared on each press so slot selection stays off until the posted menu creation
                // sets it again.
                QuickBallManager.getInstance().setHideViewisMenuOpen(false);


                float xInView = event.getX();
                float yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:

                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // angle of the touch point against the centre of the ball
                double lengthAll = Math.sqrt(StringPathUtil.sumOfSquares(yInScreen,homeViewParams.y+dp2px(28), yInScreen-(homeViewParams.y+dp2px(28)), (xInScreen-(homeViewParams.x+dp2px(28)))*(xInScreen-(homeViewParams.x+dp2px(28)))));
                double lengthX = xInScreen - (homeViewParams.x+dp2px(28));

                // asin keeps the angle within -90 to 90 degrees; if lengthAll is 0 the division
                // gives NaN, every range test below fails, and the slot becomes -1.
                double sinX = lengthX / lengthAll;
                double radian = Math.asin(sinX);
                degree = 180 * radian / Math.PI;

                // The check runs again on every move event beyond the threshold, not only the
                // first time.
                if (Math.abs(xDownInScreen - xInScreen) > 15 || Math.abs(yDownInScreen - yInScreen) > 15 ) {
                    setAlpha(0.0f);
                    QuickBallManager.getInstance().createHomeView(LauncherApplication.getContext());
                    QuickBallManager manager = QuickBallManager.getInstance();
                    WindowManager wm = (WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics openMetric = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(openMetric);
                    if(manager.homeView!=null){
                        manager.homeView.setAlpha(1.0f);
                        manager.homeView.openMenuImage();
                        manager.homeView.setScaleX(0.857f);
                        manager.homeView.setScaleY(0.857f);
                    }


                    // Posting defers menu creation and the open flag until after this event, so
                    // the selection block below stays skipped for the event that crossed the
                    // threshold.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            QuickBallManager.getInstance().startCreateMenuView(LauncherApplication.getContext());
                            QuickBallManager.getInstance().setHideViewisMenuOpen(true);

                        }
                    });
                }

                int y = (int) yInScreen;
                boolean left =QuickBallManager.getInstance().quickBallIsLeft();


                QuickBallManager.getInstance().getHomeAxis();

                int leftRightMore = QuickBallManager.getInstance().getHomeWeight() / 2;
                int x = QuickBallManager.getInstance().getHomeAxis().y;
                // Screen y of the home view's vertical midpoint: touches below it choose slots 5
                // and 4, touches above choose 1 and 2, and slots 3 and 6 can be reached from
                // either half.
                int leftRightEqual = QuickBallManager.getInstance().getHomeHeight() / 2 + x;

                // Mirrors the angle for a ball on the right edge, so that moving toward the screen
                // centre gives a positive angle on both sides; for example lengthX -50 against
                // lengthAll 100 gives -30 degrees, which is flipped to 30.
                if (!left) {
                    degree = -degree;
                }

                int newTarget;
                // Worked case: 30 degrees below the midpoint falls in 25 to 68 and gives slot 4.
                // Angles from -30 up to but not including -20 match no range and give -1.
                if(y>leftRightEqual){
                    if(degree>=-20&&degree<25){
                        newTarget=5;
                    }else if(degree>=25&&degree<68){
                        newTarget=4;
                    }else if(degree>=68&&degree<=90){
                        newTarget=3;
                    }else if(degree>=-90&&degree<-30){
                        newTarget=6;
                    }else{
                        newTarget=-1;
                    }
                }else{
                    if(degree>=-20&&degree<25){
                        newTarget=1;
                    }else if(degree>=25&&degree<68){
                        newTarget=2;
                    }else if(degree>=68&&degree<=90){
                        newTarget=3;
                    }else if(degree>=-90&&degree<-30){
                        newTarget=6;
                    }else{
                        newTarget=-1;
                    }
                }



                // Only a change of slot updates the highlight: the old slot is unselected, the new
                // one is selected and recorded.
                if(QuickBallManager.getInstance().getHideViewisMenuOpen()&&newTarget!=target){
                    QuickBallManager.getInstance().switchToUnselected(target);
                    QuickBallManager.getInstance().switchToSelected(newTarget);
                    target=newTarget;
                }

                break;
            case MotionEvent.ACTION_UP:

                // The hide view is removed first and the home view is then created, so the ball
                // the user sees is the home view once the finger lifts.
                QuickBallManager.getInstance().removeHomeHideView(LauncherApplication.getContext());
                QuickBallManager.getInstance().createHomeView(LauncherApplication.getContext());
                QuickBallManager manager = QuickBallManager.getInstance();
                WindowManager wm = (WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics upMetric = new DisplayMetrics();
                if (wm != null) {
                    wm.getDefaultDisplay().getMetrics(upMetric);
                }
                float density = upMetric.density;
                if(manager.homeView!=null){
                    manager.homeView.setAlpha(1.0f);
                    manager.homeView.closeMenuImage();
                    manager.homeView.setScaleX(1.0f);
                    manager.homeView.setScaleY(1.0f);
                    // start beyond the screen edge and slide the ball back in
                    float offset = manager.quickBallIsLeft() ? -56.0f : 56.0f;
                    // Example at density 3.0: 56 dp gives 168 px, so a left ball starts 168 px off
                    // screen and is animated back to 0 over 200 ms.
                    manager.homeView.setTranslationX((int) (density * offset + 0.5f));
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(ObjectAnimator.ofFloat(manager.homeView, "TranslationX", 0.0f).setDuration(200));
                    set.start();
                }

                if (openMenuImmediately){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QuickBallManager.getInstance().startCreateMenuView(getContext());
                        }
                    },100);
                }


                // When the menu was opened by this gesture, the angle comes from the last MOVE
                // position, and the menu handles the release before both open flags are cleared.
                if(QuickBallManager.getInstance().getHideViewisMenuOpen()){
                    double lengthAll3 = Math.sqrt(StringPathUtil.sumOfSquares(yInScreen,homeViewParams.y+dp2px(28), yInScreen-(homeViewParams.y+dp2px(28)), (xInScreen-(homeViewParams.x+dp2px(28)))*(xInScreen-(homeViewParams.x+dp2px(28)))));
                    double lengthX3 = xInScreen - (homeViewParams.x+dp2px(28));

                    double sinX3 = lengthX3 / lengthAll3;
                    double radian3 = Math.asin(sinX3);
                    double degree3 = 180 * radian3 / Math.PI;
                    QuickBallManager.getInstance().doMenuUp(degree3,event);
                    QuickBallManager.getInstance().setIsMenuOpenFalse();
                    QuickBallManager.getInstance().setHideViewisMenuOpen(false);
                }else {
                    QuickBallManager.getInstance().getHomeView().closeMenuImage();
                    QuickBallManager.getInstance().getHomeView().setScaleX(1.0f);
                    QuickBallManager.getInstance().getHomeView().setScaleY(1.0f);
                }

                break;
            default:
                break;
        }
        return true;
    }


}
