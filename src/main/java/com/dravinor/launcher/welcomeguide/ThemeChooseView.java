/*
 * Shows a first-run guide screen that offers two preset themes as image cards, each with a caption
 * and a checkbox. A click on any card, caption or checkbox sets mCheckedWhich, and updateUI
 * redraws the selection. When the done button's ripple completes, the matching default wallpaper
 * is saved on a background executor, a theme-apply broadcast limited to this app's package is
 * sent, and makeViewInvisible(true) runs. makeViewInvisible detaches the view and reports to
 * mOnCompleteListener, so setLauncher must be called before any finish path runs. setBrother hides
 * the given DragLayer, which only the skip path shows again.
 */
package com.dravinor.launcher.welcomeguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import app.wallpaper4.WallpaperCache;
import app.net.TaskExecutor;

public class ThemeChooseView extends RelativeLayout implements Insettable, View.OnClickListener {

    private LinearLayout llBottom;
    private View brother;
    private ImageView mIv1, mIv2;
    private RelativeLayout mIv1Container, mIv2Container;
    private TextView mTitle, mText1, mText2;
    private View mText1Container, mText2Container;
    private RippleView mGo;
    private CheckBox mCheckBox1, mCheckBox2;

    /**
     * Index of the selected theme, 0 for the first card and 1 for the second; updateUI and the
     * done handler act only on these two values.
     */
    int mCheckedWhich = 0;
    private Context mContext;
    public OnCompleteListener mOnCompleteListener;
    /**
     * Held weakly, so this view does not keep the Launcher alive; makeViewInvisible falls back to
     * post() once the reference is cleared.
     */
    private WeakReference<Launcher> mLauncher;

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        mIv1 = (ImageView) findViewById(R.id.iv1);
        mIv2 = (ImageView) findViewById(R.id.iv2);
        mIv1Container = (RelativeLayout) findViewById(R.id.iv1_container);
        mIv2Container = (RelativeLayout) findViewById(R.id.iv2_container);

        mTitle = (TextView) findViewById(R.id.title);
        mText1 = (TextView) findViewById(R.id.text1);
        mText2 = (TextView) findViewById(R.id.text2);

        mText1Container = findViewById(R.id.text1_container);
        mText2Container = findViewById(R.id.text2_container);

        mGo = (RippleView) findViewById(R.id.done_button);

        llBottom = (LinearLayout) findViewById(R.id.bottom_content);
        mCheckBox1 = (CheckBox) findViewById(R.id.checkbox1);
        mCheckBox2 = (CheckBox) findViewById(R.id.checkbox2);
        mIv1.setImageResource(R.drawable.theme_choose_1);
        mIv2.setImageResource(R.drawable.theme_choose_2);
        mTitle.setText(R.string.theme_choose_title);
        mText1.setText(R.string.theme_choose_desc1);
        mText2.setText(R.string.theme_choose_desc2);

        // Called after the images and texts are set, so the default index 0 is drawn at once with
        // the first card enlarged and checkbox1 checked.
        updateUI();

        mIv1Container.setOnClickListener(this);
        mIv2Container.setOnClickListener(this);

        mGo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // Both strings start empty, so an index other than 0 or 1 queues no wallpaper work
                // and broadcasts empty extras.
                String title = "";
                String pkg = "";
                if (mCheckedWhich == 0) {
                    title = getResources().getString(R.string.theme_choose_desc1);
                    // Decoding and saving run on TaskExecutor, off the UI thread, so the broadcast
                    // and the view removal below do not wait for the wallpaper to be written.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Resources resources = getResources();
                            // The real screen size, as a PointF, is the target for both scaleToFit
                            // and the saves.
                            PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE));
                            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.def_wallpaper_sy);
                            WallpaperCache.scaleToFit(bitmap, realScreenSize);
                            WallpaperCache.saveWallpaper(LauncherApplication.getContext(), bitmap, realScreenSize);
                            // On API 24 (N) and later a second copy is saved with page argument 2;
                            // older versions get only the single save.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                WallpaperCache.saveWallpaperForPage(LauncherApplication.getContext(), bitmap, realScreenSize, 2);
                            }
                            // Sent last, after the saves, so receivers see the wallpaper already
                            // stored.
                            WallpaperCache.sendWallpaperChangedBroadcast(LauncherApplication.getContext());
                        }
                    });
                    pkg = "com.dravinor.launcher.sy";
                } else if (mCheckedWhich == 1) {
                    title = getResources().getString(R.string.theme_choose_desc2);
                    // Same steps as the first branch; only the decoded drawable differs.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Resources resources = getResources();
                            PointF realScreenSize = WallpaperCache.getRealScreenSize((WindowManager) LauncherApplication.getContext().getSystemService(Context.WINDOW_SERVICE));
                            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.def_wallpaper_gn8);
                            WallpaperCache.scaleToFit(bitmap, realScreenSize);
                            WallpaperCache.saveWallpaper(LauncherApplication.getContext(), bitmap, realScreenSize);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                WallpaperCache.saveWallpaperForPage(LauncherApplication.getContext(), bitmap, realScreenSize, 2);
                            }
                            WallpaperCache.sendWallpaperChangedBroadcast(LauncherApplication.getContext());
                        }
                    });
                    pkg = "com.dravinor.launcher.gn8";
                }
                // Carries an empty file name, the chosen package and the display title; setPackage
                // keeps delivery inside this app's own package.
                Intent sendApply = new Intent("com.dravinor.launcher.ACTION_APPLY_THEME");
                sendApply.putExtra("EXTRA_THEME_FILE_NAME", "");
                sendApply.putExtra("EXTRA_THEME_PKG", pkg);
                sendApply.putExtra("EXTRA_THEME_NAME", title);
                sendApply.setPackage(getContext().getPackageName());
                getContext().sendBroadcast(sendApply);

                // true tells the listener the user confirmed a choice rather than skipping.
                makeViewInvisible(true);
            }
        });

        mCheckBox1.setOnClickListener(this);
        mCheckBox2.setOnClickListener(this);
        mText1Container.setOnClickListener(this);
        mText2Container.setOnClickListener(this);
        mText1.setOnClickListener(this);
        mText2.setOnClickListener(this);
    }

    public ThemeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * The selected card gets 160x314 dp, 1 dp side padding and the bg1 drawable; the other gets
     * 159x314 dp, 0.5 dp padding and bg2, and its caption drops to half alpha. Example: with
     * mCheckedWhich 1, mIv2Container takes params1 (160 dp wide) and mIv1Container takes params2
     * (159 dp).
     */
    private void updateUI() {
        int dip1 = UIUtils.dip2px(getContext(), 160f);
        int dip2 = UIUtils.dip2px(getContext(), 314f);

        int dip3 = UIUtils.dip2px(getContext(), 159f);
        int dip4 = UIUtils.dip2px(getContext(), 314f);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dip1, dip2);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dip3, dip4);

        if (mCheckedWhich == 0) {
            mIv1Container.setLayoutParams(params1);
            // Only the left and right padding change; the current top and bottom padding are read
            // back and kept.
            mIv1Container.setPadding(UIUtils.dip2px(getContext(), 1), mIv1Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 1), mIv1Container.getPaddingBottom());
            mIv2Container.setLayoutParams(params2);
            mIv2Container.setPadding(UIUtils.dip2px(getContext(), 0.5f), mIv2Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 0.5f), mIv2Container.getPaddingBottom());
            mIv1Container.setBackground(getResources().getDrawable(R.drawable.theme_iv_bg1));
            mIv2Container.setBackground(getResources().getDrawable(R.drawable.theme_iv_bg2));
            mText2Container.setAlpha(0.5f);
            mText1Container.setAlpha(1);
            mCheckBox1.setChecked(true);
            mCheckBox2.setChecked(false);
        } else if (mCheckedWhich == 1) {
            mIv1Container.setLayoutParams(params2);
            mIv1Container.setPadding(UIUtils.dip2px(getContext(), 0.5f), mIv1Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 0.5f), mIv1Container.getPaddingBottom());
            mIv2Container.setLayoutParams(params1);
            mIv2Container.setPadding(UIUtils.dip2px(getContext(), 1), mIv2Container.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 1), mIv2Container.getPaddingBottom());
            mIv1Container.setBackground(getResources().getDrawable(R.drawable.theme_iv_bg2));
            mIv2Container.setBackground(getResources().getDrawable(R.drawable.theme_iv_bg1));
            mText2Container.setAlpha(1);
            mText1Container.setAlpha(0.5f);
            mCheckBox1.setChecked(false);
            mCheckBox2.setChecked(true);
        }
    }

    /**
     * The DragLayer is hidden as soon as it is registered and stored so the skip click can make it
     * visible again.
     */
    public final void setBrother(DragLayer brother) {
        this.brother = brother;
        this.brother.setVisibility(GONE);
    }

    public final void setInsets(Rect insets) {

    }

    /**
     * Both branches remove the view the same way: through runOnUiThread while the Launcher is
     * alive, otherwise through this view's own message queue. If the view is already detached,
     * nothing happens and the listener is not called. Exceptions from the removal or the listener
     * are caught and printed.
     */
    public final void makeViewInvisible(final boolean done) {
        // mLauncher is only assigned in setLauncher; calling this before it dereferences a null
        // field.
        final Activity launcher = this.mLauncher.get();
        if (launcher != null) {
            ((Launcher) launcher).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        // Hidden before removal so it cannot be drawn again while it is being
                        // detached.
                        ThemeChooseView.this.setVisibility(GONE);
                        try {
                            parent.removeView(ThemeChooseView.this);
                            mOnCompleteListener.onComplete(done);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            post(new Runnable() {
                public void run() {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        ThemeChooseView.this.setVisibility(GONE);
                        try {
                            parent.removeView(ThemeChooseView.this);
                            mOnCompleteListener.onComplete(done);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public interface OnCompleteListener {
        void onComplete(boolean complete);
    }

    public final void setLauncher(Launcher launcher) {
        this.mLauncher = new WeakReference(launcher);
    }

    /**
     * Pushes the bottom content above the navigation bar by adding its height to the existing
     * bottom margin, but only when a nav bar exists and its height is nonzero. Example: a 126 px
     * bar on a 48 px margin gives 174 px. The params object is changed in place.
     */
    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Resources res = getResources();
        int barSize = Utilities.getNavBarHeight(res);
        if (Utilities.hasNavBar(res)) {
            if (barSize != 0 && this.llBottom != null) {
                MarginLayoutParams params = (MarginLayoutParams) this.llBottom.getLayoutParams();
                params.bottomMargin += barSize;
            }
        }
    }

    /**
     * Each group of four ids maps to one index, followed by a redraw. The skip id shows the
     * brother again and finishes with false, with no wallpaper save and no theme broadcast.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox1:
            case R.id.iv1_container:
            case R.id.text1:
            case R.id.text1_container:
                mCheckedWhich = 0;
                updateUI();
                break;
            case R.id.checkbox2:
            case R.id.iv2_container:
            case R.id.text2:
            case R.id.text2_container:
                mCheckedWhich = 1;
                updateUI();
                break;
            case R.id.skip_text:
                brother.setVisibility(VISIBLE);
                makeViewInvisible(false);
                break;

        }
    }
}
