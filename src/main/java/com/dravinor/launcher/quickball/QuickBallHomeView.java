/*
 * Drives the visible quick ball floating in a WindowManager overlay, turning one touch gesture
 * into a tap, a scroll into the menu, a hide swipe or a drag. A tap opens the menu. A move of more
 * than 15 px toward the screen interior opens it and picks a slot from the finger angle around the
 * ball, while a move toward the nearer edge marks the ball to fade on release. A 500 ms hold, or a
 * move of 200 dp sideways or 270 dp up or down, starts dragging, and on release the ball snaps to
 * the nearer side edge with its y kept inside margins. mParams must be supplied through setParams
 * before touch events arrive, and menu state is shared with QuickBallManager.
 */
package com.dravinor.launcher.quickball;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class QuickBallHomeView extends LinearLayout {
    private float xInScreen;
    private float yInScreen;
    private float xDownInScreen;
    private float yDownInScreen;

    /**
     * Screen size in pixels taken once in the constructor; later changes such as rotation do not
     * update it.
     */
    int width;
    int height;

    private ImageView homeImage;
    private WindowManager.LayoutParams mParams;
    private WindowManager windowManager;
    /**
     * Static, so one cached status bar height serves every instance.
     */
    private static int statusBarHeight;

    private Handler mHandler = new Handler();

    /**
     * These four flags carry gesture state between events: isMenuOpenByScroll enables slot
     * selection and the menu release, and isReadyHide makes release fade the ball.
     */
    boolean isDraging=false;
    boolean isMenuOpen=false;
    boolean isMenuOpenByScroll=false;
    boolean isReadyHide=false;


    /**
     * Reached either from the 500 ms long-press runnable or from a large move; it vibrates for 50
     * ms, logs an analytics event and switches MOVE handling to repositioning.
     */
    private void startDrag(){
        Vibrator vibrator = (Vibrator) LauncherApplication.getContext()
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        MobclickAgent.onEvent(LauncherApplication.getContext(), "quick_ball_drag");
        isDraging=true;
    }

    private int dp2px(float dpValue) {
        float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Density captured at construction; it is used for the edge-snap margins on release.
     */
    final float scale = LauncherApplication.getContext().getResources().getDisplayMetrics().density;

    int target =-1;

    private double degree;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // If the manager no longer holds a menu view, the local menu flags are reset so a menu
        // closed elsewhere does not leave this view thinking it is open.
        if(QuickBallManager.getInstance().menuView==null){
            isMenuOpen=false;
            isMenuOpenByScroll=false;
        }


        QuickBallManager.getInstance().removeAlphaHandler();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                QuickBallManager.getInstance().setHomeViewAlphaShow();
                // The finger offset inside the view lets updateViewPosition keep that same point
                // under the finger; setting xInScreen here makes a release with no move compare as
                // zero distance.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // a long press starts dragging the ball
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startDrag();
                    }
                },500);


                break;
            case MotionEvent.ACTION_MOVE:

                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();

                // angle of the touch point against the centre of the ball
                double lengthAll2 = Math.sqrt(StringPathUtil.sumOfSquares(yInScreen,mParams.y+dp2px(28), yInScreen-(mParams.y+dp2px(28)), (xInScreen-(mParams.x+dp2px(28)))*(xInScreen-(mParams.x+dp2px(28)))));
                double lengthX2 = xInScreen - (mParams.x+dp2px(28));

                double sinX2 = lengthX2 / lengthAll2;
                double radian2 = Math.asin(sinX2);
                // Ranges over -90 to 90 degrees; a zero length gives NaN, which maps to slot -1
                // below.
                degree = 180 * radian2 / Math.PI;

                int y = (int) yInScreen;


                boolean left =QuickBallManager.getInstance().quickBallIsLeft();

                QuickBallManager.getInstance().getHomeAxis();

                int leftRightMore = QuickBallManager.getInstance().getHomeWeight() / 2;
                int x = QuickBallManager.getInstance().getHomeAxis().y;
                int leftRightEqual = QuickBallManager.getInstance().getHomeHeight() / 2 + x;

                if (!left) {
                    degree = -degree;
                }

                int newTarget;
                // Same slot map as the hide view, except angles from -20 down to -90 all give slot
                // 6; for example a left ball touched 45 degrees from vertical above the midline
                // gives slot 2.
                if(y>leftRightEqual){
                    if(degree>=-20&&degree<25){
                        newTarget=5;
                    }else if(degree>=25&&degree<68){
                        newTarget=4;
                    }else if(degree>=68&&degree<=90){
                        newTarget=3;
                    }else if(degree>=-90&&degree<-15){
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
                    }else if(degree>=-90&&degree<-15){
                        newTarget=6;
                    }else{
                        newTarget=-1;
                    }
                }

                // The highlight follows the finger only when the menu came from a scroll; a menu
                // opened by a tap is left alone.
                if(isMenuOpen&&isMenuOpenByScroll){
                    if(newTarget!=this.target){
                        QuickBallManager.getInstance().switchToUnselected(this.target);
                        QuickBallManager.getInstance().switchToSelected(newTarget);
                        this.target=newTarget;
                    }
                }

                if(!isDraging){
                    // The 15 px threshold cancels the pending long press; only the sign of the
                    // horizontal move decides, so a purely vertical move on a left ball
                    // (difference 0, not above 0) opens the menu.
                    if(Math.abs(xDownInScreen - xInScreen) > 15 || Math.abs(yDownInScreen - yInScreen) > 15){
                        mHandler.removeCallbacksAndMessages(null);
                        if(!isMenuOpen){
                            boolean left2=quickBallIsLeft();
                            if(left2){
                                if(xDownInScreen - xInScreen>0) {
                                    isReadyHide=true;
                                }else {
                                    openMenu();
                                    isMenuOpen=true;
                                    isMenuOpenByScroll=true;
                                }
                            }else {
                                if(xInScreen - xDownInScreen>0) {
                                    isReadyHide=true;
                                }else {
                                    openMenu();
                                    isMenuOpen=true;
                                    isMenuOpenByScroll=true;
                                }
                            }
                        }

                    }
                    if(!isDraging) {
                        // At density 3.0 these limits are 600 px sideways and 810 px vertically;
                        // crossing them turns the gesture into a drag and closes a scroll-opened
                        // menu.
                        if(Math.abs(xDownInScreen - xInScreen) >dp2px(200)|| Math.abs(yDownInScreen - yInScreen) >dp2px(270)){
                            startDrag();
                            isReadyHide=false;


                            if(isMenuOpen){
                                // A running open animation is ended first so the close path starts
                                // from its final state.
                                if(QuickBallManager.getInstance().CreateMenuViewHomeO2XanimatorSet.isRunning()){
                                    QuickBallManager.getInstance().CreateMenuViewHomeO2XanimatorSet.end();
                                }


                                closeMenuImage();
                                setScaleX(1.0f);
                                setScaleY(1.0f);

                                QuickBallManager.getInstance().doReMove(LauncherApplication.getContext());

                                isMenuOpen=false;
                                isMenuOpenByScroll=false;
                            }

                            updateViewPosition();
                        }

                    }

                }

                // Both branches above may already have set isDraging during this event, so the
                // ball follows the finger from the same move.
                if(isDraging){
                    updateViewPosition();
                }

                break;
            case MotionEvent.ACTION_UP:
                // Computed before xInScreen and yInScreen take the up event's coordinates, so the
                // release angle uses the last MOVE position, or the DOWN position if there was
                // none.
                double lengthAll3 = Math.sqrt(StringPathUtil.sumOfSquares(yInScreen,mParams.y+dp2px(28), yInScreen-(mParams.y+dp2px(28)), (xInScreen-(mParams.x+dp2px(28)))*(xInScreen-(mParams.x+dp2px(28)))));
                double lengthX3 = xInScreen - (mParams.x+dp2px(28));

                double sinX3 = lengthX3 / lengthAll3;
                double radian3 = Math.asin(sinX3);
                double degree3 = 180 * radian3 / Math.PI;

                target=-1;

                mHandler.removeCallbacksAndMessages(null);
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();



                if(!isDraging){
                    // A release within 10 px counts as a tap, so between 10 and 15 px neither a
                    // tap nor a scroll opens the menu.
                    if (Math.abs(xDownInScreen - xInScreen) < 10 && Math.abs(yDownInScreen - yInScreen) < 10) {
                        if(!isMenuOpen) {
                            openMenu();
                            isMenuOpen=true;
                        }
                    }

                }


                if (isDraging) {


                    updateViewPosition();
                    Point center = new Point(width/2,height/2);

                    // snap the ball to the nearer screen edge
                    if ((center.x -xInScreen)>0) {
                        mParams.x =(int)(4*scale+0.5f);

                        // Example at density 3.0 with height 1920, a view height of 168 and a
                        // status bar of 72: y is capped at (int)(1920 - 384.5 - 84 - 72) = 1379
                        // and raised to at least (int)(378.5 - 84) = 294.
                        if((mParams.y) > (height-(128*scale+0.5f))-getHeight()/2-getStatusBarHeight()){
                            mParams.y =(int)( height-(128*scale+0.5f)-getHeight()/2-getStatusBarHeight());
                        }
                        if(mParams.y < (126*scale+0.5f)-getHeight()/2 ){
                            mParams.y =(int)( (126*scale+0.5f)-getHeight()/2);
                        }
                        windowManager.updateViewLayout(this, mParams);
                    }else {

                        mParams.x = width - getWidth()-(int)(4*scale+0.5f);

                        if((mParams.y) > (height-(128*scale+0.5f))-getHeight()/2-getStatusBarHeight()){
                            mParams.y =(int)( height-(128*scale+0.5f)-getHeight()/2-getStatusBarHeight());
                        }
                        if(mParams.y < (126*scale+0.5f)-getHeight()/2 ){
                            mParams.y =(int)( (126*scale+0.5f)-getHeight()/2);
                        }
                        windowManager.updateViewLayout(this, mParams);

                    }

                    // The fade timer restarts only after a drag ends; the removal at the top of
                    // each event kept it off during the gesture.
                    QuickBallManager.getInstance().postAlphaHandler();

                    isDraging=false;
                }

                // Hands the release angle to the menu so it can act on the slot under the finger,
                // then ends scroll mode.
                if(isMenuOpenByScroll){
                    QuickBallManager.getInstance().doMenuUp(degree3,event);
                    isMenuOpenByScroll=false;
                }
                if(isReadyHide){
                    QuickBallManager.getInstance().setHomeViewAlphaHide();
                    isReadyHide=false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public WindowManager.LayoutParams getmParams() {
        return mParams;
    }

    private void openMenu(){


        QuickBallManager.getInstance().createMenuView(LauncherApplication.getContext());



    }

    public QuickBallHomeView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels; // 宽度
        height = metric.heightPixels;  // 高度

        LayoutInflater.from(context).inflate(R.layout.quick_ball_home_view, this);

        View view = findViewById(R.id.quickball_home_id);
        // The layout size of quickball_home_id is read here but not kept.
        int viewWidth = view.getLayoutParams().width;
        int viewHeight = view.getLayoutParams().height;

    }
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


    /**
     * Both image setters look up the ImageView on each call and depend on the layout inflated in
     * the constructor.
     */
    public void openMenuImage(){
        homeImage=(ImageView)findViewById(R.id.quickball_home_image);
        homeImage.setImageResource(R.drawable.quick_ball_home_view_open_menu);
    }


    public ImageView getHomeImageView(){
        ImageView imageView=(ImageView)findViewById(R.id.quickball_home_image);
        if(imageView!=null){
            return imageView;
        }else {
            return null;
        }
    }

    public void closeMenuImage(){
        homeImage=(ImageView)findViewById(R.id.quickball_home_image);
        homeImage.setImageResource(R.drawable.quick_ball_home_view_icon_new);
    }

    public void setParams(WindowManager.LayoutParams params){
        mParams=params;
    }


    private float xInView;
    private float yInView;

    /**
     * Compares the window's left edge with half the screen width, so a ball whose x is exactly at
     * the midpoint counts as right.
     */
    public boolean quickBallIsLeft(){

        Point center = new Point(width/2,height/2);
        if (center.x - mParams.x > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Places the window so the touch offset recorded at DOWN stays under the finger; for example a
     * finger at x 500 with an offset of 40 puts the window at x 460.
     */
    private void updateViewPosition() {

        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }
}
