/*
 * Shows a popup for picking apps over a background taken from the wallpaper, and returns the
 * picked ComponentKeys to the caller as an activity result. onCreate reads the screen page, start
 * type, preselected apps and pass-through values from the Intent. It then picks text colors from
 * the wallpaper palette and seeds the SimpleAllAppsView selection. Save sends the selection back
 * with the selection type, folder id and drawer key it received, while cancel or a tap on the root
 * layout returns RESULT_CANCELED. Both exits go through the overridden finish, which plays a
 * shrink-and-fade animation before really closing.
 */
package com.dravinor.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.dravinor.launcher.DeviceProfile;
import com.dravinor.launcher.InvariantDeviceProfile;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.R;
import com.dravinor.launcher.dynamicui.ExtractionUtils;
import com.dravinor.launcher.util.ComponentKey;
import com.dravinor.launcher.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import anim.PopupInterpolator;
import app.wallpaper4.WallpaperCache;
import app.util.WallpaperUtils;

public class AppsSelectActivity extends Activity
        implements SimpleAllAppsView.OnAppsSelectListener,View.OnClickListener{

    private SimpleAllAppsView mAllAppsView;
    private Button mCancel;
    private Button mOk;
    private TextView mTitle;
    /**
     * Defaults -100 and -1 are what the result carries when the start type is not 201, 202 or 203,
     * since only those cases read them from the Intent.
     */
    private int mSelType = -100;
    private long mFolderId = -1;
    private String mDrawerCateKey;

    /**
     * These static colors are overwritten by each onCreate, so their values outlive the instance
     * and reflect the most recently created one.
     */
    public static int sAppTextColor = Color.BLACK;
    public static int sButtonTextColor;
    public static int COLUMN_PORTRAIT = 4;
    private LinearLayout mLinearLayout;
    private ImageView mIvBackground;
    private View mRootView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_drawer_color_select_bottom || id == R.id.drawer_color_choice_cancel) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (id == R.id.drawer_color_choice_save) {
            // The selection is copied into an ArrayList because putParcelableArrayListExtra
            // requires that type.
            ArrayList<ComponentKey> apps = new ArrayList<>(mAllAppsView.mSelectedApps);
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("apps", apps);
            intent.putExtra("appSelType", mSelType);
            intent.putExtra("appDrawerFolderId", mFolderId);
            intent.putExtra("drawer_cate_key_extra",mDrawerCateKey);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvariantDeviceProfile inv = LauncherAppState.getInstance(this).getInvariantDeviceProfile();
        if (inv!= null){
            DeviceProfile deviceProfile = inv.getDeviceProfile(this);
            if (deviceProfile.inv != null) {
                // COLUMN_PORTRAIT is a static field overwritten here with the profile's numRows.
                // Without a profile it keeps its previous value, which is 4 at first.
                COLUMN_PORTRAIT = deviceProfile.inv.numRows;
            }
        }
        setContentView(R.layout.activity_app_select_by_wallpaper3);

        mRootView = findViewById(R.id.layout_drawer_color_select_bottom);
        mRootView.setOnClickListener(this);

        mLinearLayout = findViewById(R.id.linearlayout);
        mIvBackground = findViewById(R.id.launcher);
        Intent intent = getIntent();
        int count = intent.getIntExtra("screen_length_extra", 4);
        int screenNo = intent.getIntExtra("screen_index_extra", 0);
        mDrawerCateKey = intent.getStringExtra("drawer_cate_key_extra");
        sButtonTextColor = getResources().getColor(R.color.white);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        //动态壁纸
        boolean isLiveWallpaer = wallpaperManager != null && wallpaperManager.getWallpaperInfo() != null;

        // The cached wallpaper bitmap for screen screenNo out of count screens is used as
        // background only for a static wallpaper. For a 3D or live wallpaper, the panel gets a
        // dark drawable and the window a half-transparent black fill instead.
        if(!WallpaperUtils.isEnableWallpaper3D(this) && !isLiveWallpaer) {
            Bitmap bitmap = WallpaperCache.getPageBitmap(this, screenNo, count);
            mIvBackground.setImageBitmap(bitmap);

            UIUtils.setWallpaperPalette(this);
            Palette palette = UIUtils.getWallpaperPalette();

            // A very light palette gets black text and buttons; anything else, including a null
            // palette, gets white.
            if(palette != null && ExtractionUtils.isSuperLight(palette)){
                sAppTextColor = Color.BLACK;
                sButtonTextColor = Color.BLACK;
            }else{
                sAppTextColor = Color.WHITE;
                sButtonTextColor = Color.WHITE;
            }
        }else{
            mLinearLayout.setBackground(getResources().getDrawable(R.drawable.select_color_black));
            sAppTextColor = Color.BLACK;
            sButtonTextColor = Color.BLACK;
            getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));
        }
        mTitle = (TextView) findViewById(R.id.drawer_color_select_title);
        mTitle.setTextColor(sAppTextColor);

        mAllAppsView = (SimpleAllAppsView) findViewById(R.id.all_apps);
        mAllAppsView.setRootView(mLinearLayout);
        mAllAppsView.setOnAppsSelectListener(this);

        //动画
        mLinearLayout.setAlpha(0);
        // The panel is first hidden with alpha 0. After 200ms it grows from 40% to full scale
        // while fading in over 300ms, so it never appears at full size before the animation.
        mLinearLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                PropertyValuesHolder pS = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.4f, 1.0f);
                PropertyValuesHolder pD = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.4f, 1.0f);
                PropertyValuesHolder pR = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mLinearLayout, pS, pD, pR);
                objectAnimator.setDuration(300);
                objectAnimator.setInterpolator(new PopupInterpolator());
                objectAnimator.start();
            }
        }, 200);

        int startType = intent.getIntExtra("intent_start_type", 201);
        // Only these start types load the preselected apps and pass-through values and call init;
        // with any other type the view is not initialised here.
        if (startType == 201||startType == 202||startType == 203) {
            List<ComponentKey> apps = intent.getParcelableArrayListExtra("apps");
            mSelType = intent.getIntExtra("appSelType", -100);
            mFolderId = intent.getLongExtra("appDrawerFolderId", -1);
            if (apps != null) {
                for (ComponentKey key : apps) {
                    mAllAppsView.mSelectedApps.add(key);
                }
            }
            mAllAppsView.init(mSelType);
        }

        mOk = (Button) findViewById(R.id.drawer_color_choice_save);
        mOk.setTextColor(sButtonTextColor);
        mOk.setOnClickListener(this);

        mCancel = (Button) findViewById(R.id.drawer_color_choice_cancel);
        mCancel.setTextColor(sButtonTextColor);
        mCancel.setOnClickListener(this);

        Window win = getWindow();
        if (win != null && win.getDecorView() != null) {
            View decorView = win.getDecorView();
            // The decor view's horizontal padding is zeroed while top and bottom padding are kept,
            // so content reaches both side edges.
            decorView.setPadding(0, decorView.getPaddingTop(), 0, decorView.getPaddingBottom());
        }
    }

    private boolean needFinish = false;

    @Override
    public void finish() {
        // The first call only starts the closing animation. Its end listener sets needFinish and
        // calls finish again, which then takes the super.finish branch with the close transition.
        if(!needFinish){
            PropertyValuesHolder pS = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.4f);
            PropertyValuesHolder pD = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.4f);
            PropertyValuesHolder pR = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mLinearLayout, pS, pD, pR);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new PopupInterpolator());
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    needFinish = true;
                    AppsSelectActivity.this.finish();
                }
            });
        }else {
            super.finish();
            // Passing zero as the enter animation means the activity shown next appears without an
            // animation.
            overridePendingTransition(0, R.anim.appwidget_dialog_close_anim);
        }
    }

    @Override
    public void onAppsSelect(int total, int selected) {
        String title = getString(R.string.drawer_color_select_title);
        // The title string receives selected and then total as its two format arguments; for
        // example, 3 of 20 apps picked gives format(title, 3, 20).
        mTitle.setText(String.format(title, selected, total));
    }

    protected void onPause() {
        super.onPause();
        // These calls pair the activity's pause and resume with the analytics agent's pause and
        // resume calls.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
