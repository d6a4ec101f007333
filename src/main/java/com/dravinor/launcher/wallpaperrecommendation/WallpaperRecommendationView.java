/*
 * A full-screen chooser between keeping the current wallpaper ("now") and applying a recommended
 * one ("recommend"). onFinishInflate finds the child views and calls initdate to build the preview
 * bitmaps. It then calls updateUI to show the default choice and routes taps to onClick. The
 * string mCheckedWhich is the shared state that onClick writes and that updateUI and
 * setViewBackground read. Confirming through the ripple button or tapping skip ends in
 * makeViewInvisible, which removes this view from its parent and reports the outcome to
 * mOnCompleteListener.
 */
package com.dravinor.launcher.wallpaperrecommendation;

import app.net.StoragePermissions;
import app.util.WallpaperUtils;
import app.wallpaper.PrefsUtil;
import app.wallpaper4.WallpaperCache;
import weather.clock.util.BlurHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.util.UIUtils;
import com.welrovan.theme.store.RippleView;

import java.lang.ref.WeakReference;

public class WallpaperRecommendationView extends RelativeLayout implements Insettable, View.OnClickListener {
    private RelativeLayout mBackground;
    private BitmapDrawable mDrawableRecommend;
    private ImageView mIvNowPic;
    private RelativeLayout mNowPic;
    private RelativeLayout mRecommendPic;
    private RippleView mCheck;
    private TextView mSkip;

    private View mCurrentText;
    private View mRecommendText;

    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;

    private LinearLayout llBottom;

    /**
     * Only "now" and "recommend" are ever tested. Starting with "recommend" means the first
     * updateUI highlights the recommended card.
     */
    String mCheckedWhich = "recommend";

    /**
     * Its onComplete is called right after this view is removed from its parent. Any exception
     * from the removal or from that call is caught and printed.
     */
    public OnCompleteListener mOnCompleteListener;

    /**
     * Set only in initdate's non-blur branch, so it stays null when the blur path is taken.
     * setViewBackground then clears the background for "now".
     */
    private Bitmap now;

    private LinearLayout wallpaperRecommendCurrent;

    private ImageView ivWallpaperRecommend;

    /**
     * Held weakly so this view does not keep the Launcher reachable. Each use checks get() for
     * null.
     */
    private WeakReference<Launcher> mLauncher;
    View brother;


    Context mContext;

    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
    }

    /**
     * Hides the given layer right away. Tapping skip, or confirming on the flagged devices, makes
     * it visible again.
     */
    public void setBrother(DragLayer brother) {
        this.brother = brother;
        this.brother.setVisibility(GONE);
    }

    public WallpaperRecommendationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    //更新ui
    private void updateUI() {
        // lp_e is the enlarged size for the selected card (152x321 dp) and lp_s the normal size
        // (150x320 dp). The selected card also gets 1 dp side padding instead of 0.5 dp, so the
        // two cards swap sizes, backgrounds and text alpha.
        LinearLayout.LayoutParams lp_e = new LinearLayout.LayoutParams(UIUtils.dip2px(getContext(), 152), UIUtils.dip2px(getContext(), 321));
        LinearLayout.LayoutParams lp_s = new LinearLayout.LayoutParams(UIUtils.dip2px(getContext(), 150), UIUtils.dip2px(getContext(), 320));

        if (TextUtils.equals(mCheckedWhich, "now")) {
            mNowPic.setLayoutParams(lp_e);
            mNowPic.setPadding(UIUtils.dip2px(getContext(), 1), mNowPic.getPaddingTop(), UIUtils.dip2px(getContext(), 1), mNowPic.getPaddingBottom());
            mRecommendPic.setLayoutParams(lp_s);
            mRecommendPic.setPadding(UIUtils.dip2px(getContext(), 0.5f), mRecommendPic.getPaddingTop(), UIUtils.dip2px(getContext(), 0.5f), mRecommendPic.getPaddingBottom());

            mNowPic.setBackground(getResources().getDrawable(R.drawable.wallpaper_recommendation_view_new_now_select_bg));
            mRecommendPic.setBackground(getResources().getDrawable(R.drawable.wallpaper_recommendation_view_new_unselect_bg));
            mRecommendText.setAlpha(0.5f);
            mCurrentText.setAlpha(1.0f);
            mCheckBox1.setChecked(true);
            mCheckBox2.setChecked(false);

            // Called at the end of each branch so the full-screen background follows the card that
            // was just selected.
            setViewBackground();

        } else if (TextUtils.equals(mCheckedWhich, "recommend")) {
            mNowPic.setLayoutParams(lp_s);
            mNowPic.setPadding(UIUtils.dip2px(getContext(), 0.5f), mNowPic.getPaddingTop(), UIUtils.dip2px(getContext(), 0.5f), mNowPic.getPaddingBottom());

            mRecommendPic.setLayoutParams(lp_e);
            mRecommendPic.setPadding(UIUtils.dip2px(getContext(), 1), mRecommendPic.getPaddingTop(), UIUtils.dip2px(getContext(), 1), mRecommendPic.getPaddingBottom());

            mNowPic.setBackground(getResources().getDrawable(R.drawable.wallpaper_recommendation_view_new_unselect_bg));
            mRecommendPic.setBackground(getResources().getDrawable(R.drawable.wallpaper_recommendation_view_new_now_select_bg));

            mRecommendText.setAlpha(1.0f);
            mCurrentText.setAlpha(0.5f);

            mCheckBox1.setChecked(false);
            mCheckBox2.setChecked(true);

            setViewBackground();
        }
    }

    /**
     * The current wallpaper is previewed in one of two ways. With Oreo MR1 or later and blur
     * available, the wallpaperRecommendCurrent layout replaces the image view. Otherwise the
     * cached wallpaper thumbnail is drawn in mIvNowPic, if one exists.
     */
    public void initdate() {
        if (Utilities.ATLEAST_OREO_MR1 && BlurHelper.isBlurAvailable(LauncherApplication.getContext())) {
            mIvNowPic.setImageResource(R.drawable.wallpaper_recommendation_view_wallpaper_4_bg);
            mIvNowPic.setVisibility(View.GONE);
            wallpaperRecommendCurrent.setVisibility(View.VISIBLE);

        } else {
            mIvNowPic.setVisibility(View.VISIBLE);
            wallpaperRecommendCurrent.setVisibility(View.GONE);

            now = WallpaperCache.getThumbnail(LauncherApplication.getContext());
            if (now != null) {
                mIvNowPic.setImageBitmap(now);
            }
        }

        Bitmap wallpaperRecommendView = BitmapFactory.decodeResource(getResources(), R.drawable.wallpaper_recommendation_view);
        int ww = getResources().getDisplayMetrics().widthPixels;
        int wh = getResources().getDisplayMetrics().heightPixels;
        // Width that matches the screen's aspect at the bitmap's full height. For example ww=1080,
        // wh=1920 and a height of 1600 give 1080*1600/1920 = 900. It is clamped to the bitmap
        // width so createBitmap stays inside the source.
        int b4dw = (int) (((float) ww * (float) wallpaperRecommendView.getHeight()) / (float) wh);
        if (b4dw > wallpaperRecommendView.getWidth()) {
            b4dw = wallpaperRecommendView.getWidth();
        }


        Bitmap mutableBitmap = wallpaperRecommendView.copy(Bitmap.Config.ARGB_8888, true);
        // The crop starts at x=0, so the left part of the recommendation image becomes the
        // full-screen background drawable.
        Bitmap b4dbmp = Bitmap.createBitmap(mutableBitmap, 0, 0, b4dw, wallpaperRecommendView.getHeight());
        mDrawableRecommend = new BitmapDrawable(b4dbmp);


        int rw = 286;
        int rh = 149;

        rw = Utilities.pxFromDp(rw, getResources().getDisplayMetrics());
        rh = Utilities.pxFromDp(rh, getResources().getDisplayMetrics());
        // Same crop for the preview card, using the 286x149 dp box converted to pixels. A height
        // of 1600 gives about 1600*149/286 ≈ 833 before clamping, with small changes from the px
        // rounding.
        int side2 = (int) (((float) wallpaperRecommendView.getHeight() * rh) / rw);
        if (side2 > wallpaperRecommendView.getWidth()) {
            side2 = wallpaperRecommendView.getWidth();
        }

        Bitmap mutableBitmap2 = wallpaperRecommendView.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap b2 = Bitmap.createBitmap(mutableBitmap2, 0, 0, side2, wallpaperRecommendView.getHeight());
        ivWallpaperRecommend.setImageBitmap(b2);

    }

    @Override
    public void onClick(View v) {
        // The recommended card, its label and its checkbox all select "recommend". The
        // current-wallpaper views select "now", so every control for a side has the same effect.
        switch (v.getId()) {
            case R.id.tv_recommend:
            case R.id.ll_recommend_pic:
            case R.id.cbx_choose_recommend:
                mCheckedWhich = "recommend";
                updateUI();
                break;
            // With a live Launcher, tapping the blurred current-wallpaper panel first asks for
            // legacy storage permission with request code 20.
            case R.id.wallpaper_recommend_current:
                Launcher launcher = mLauncher.get();
                if (launcher != null) {
                    StoragePermissions.requestLegacyStoragePermission(launcher, 20);
                }
                // falls through: the current wallpaper is selected as well
            case R.id.cbx_choose_current:
            case R.id.now:
            case R.id.tv_current:
                mCheckedWhich = "now";
                updateUI();
                break;
            // Skip leaves any wallpaper as it is: it shows the brother layer and reports false.
            case R.id.tv_skip:
                brother.setVisibility(VISIBLE);
                makeViewInvisible(false);
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackground = (RelativeLayout) findViewById(R.id.rootView);
        mIvNowPic = (ImageView) findViewById(R.id.iv_current_pic);
        mNowPic = (RelativeLayout) findViewById(R.id.now);
        mRecommendPic = (RelativeLayout) findViewById(R.id.ll_recommend_pic);

        mRecommendText = findViewById(R.id.tv_recommend);
        mCurrentText = findViewById(R.id.tv_current);


        mCheck = (RippleView) findViewById(R.id.rv_check);
        mSkip = (TextView) findViewById(R.id.tv_skip);
        llBottom = (LinearLayout) findViewById(R.id.bottom);

        wallpaperRecommendCurrent = findViewById(R.id.wallpaper_recommend_current);
        ivWallpaperRecommend = findViewById(R.id.ivWallpaperRecommend);

        mCheckBox1 = findViewById(R.id.cbx_choose_current);
        mCheckBox2 = findViewById(R.id.cbx_choose_recommend);
        // initdate must run before updateUI, because setViewBackground reads now and
        // mDrawableRecommend, which initdate prepares.
        initdate();
        updateUI();

        mNowPic.setOnClickListener(this);
        mRecommendPic.setOnClickListener(this);
        // Runs when the confirm ripple finishes. For "recommend" with an internal parallax
        // wallpaper it saves the 3D wallpaper. For "now" in that same case it clears the stored
        // picture URLs. The outcome is then reported as true.
        mCheck.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                if (TextUtils.equals(mCheckedWhich, "recommend")) {
                    if (WallpaperUtils.isInternalParallaxWallpaper()) {
                        WallpaperUtils.saveWallpaper3d(mContext);
                    }
                } else if (TextUtils.equals(mCheckedWhich, "now")) {
                    if (WallpaperUtils.isInternalParallaxWallpaper()) {
                        PrefsUtil.clearPicUrls(mContext);
                    }
                }
                // The brother layer is revealed on confirm only for these two flags; skip always
                // reveals it.
                if (Utilities.IS_GALAXY_NOTE||Utilities.IS_4D_LAUNCHER) {
                    WallpaperRecommendationView.this.brother.setVisibility(VISIBLE);
                }
                makeViewInvisible(true);

            }
        });
        mSkip.setOnClickListener(this);
        wallpaperRecommendCurrent.setOnClickListener(this);

        mCheckBox1.setOnClickListener(this);
        mCheckBox2.setOnClickListener(this);

        mCurrentText.setOnClickListener(this);
        mRecommendText.setOnClickListener(this);

    }

    /**
     * For "now" the cached thumbnail fills the background, or the background is cleared if there
     * is none. For "recommend" the cropped drawable is used, except on IS_GALAXY_NOTE, where the
     * background is left as it was.
     */
    private void setViewBackground() {
        if (TextUtils.equals(mCheckedWhich, "now")) {
            if (now != null) {
                mBackground.setBackground(new BitmapDrawable(now));
            } else {
                mBackground.setBackground(null);
            }
        } else if (TextUtils.equals(mCheckedWhich, "recommend")) {
            if(Utilities.IS_GALAXY_NOTE){
                return;
            }else{
                mBackground.setBackground(mDrawableRecommend);
            }
        }
    }


    /**
     * 隐藏{@link WallpaperRecommendationView}
     */
    public void makeViewInvisible(final boolean success) {
        Launcher launcher = mLauncher.get();
        if (launcher != null) {
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        setVisibility(GONE);
                        try {
                            parent.removeView(WallpaperRecommendationView.this);
                            mOnCompleteListener.onComplete(success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        setVisibility(GONE);
                        try {
                            parent.removeView(WallpaperRecommendationView.this);
                            mOnCompleteListener.onComplete(success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Despite its name, this variable holds the navigation bar height. It is added to the
        // bottom bar's margin so the buttons sit above the navigation bar.
        int statusBarHeight = Utilities.getNavBarHeight(getResources());
        if (Utilities.hasNavBar(getResources()) && statusBarHeight != 0) {
            if (llBottom != null) {
                MarginLayoutParams lp = (MarginLayoutParams) llBottom.getLayoutParams();
                lp.bottomMargin += statusBarHeight;
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Insets are not applied here; the only bottom spacing is the margin added in
     * onAttachedToWindow.
     */
    @Override
    public void setInsets(Rect insets) {

    }

    /**
     * success is true when the confirm ripple completes and false when skip is tapped.
     */
    public interface OnCompleteListener {
        void onComplete(boolean success);
    }
}
