/*
 * Lets the user choose an icon mask shape and turn masking on or off, saving both through
 * SettingData and previewing the result on four app icons. onCreate turns the saved shape key into
 * a checked radio button, sends clicks from every child of every shapeGroup row to onClick, fills
 * the preview from the model's app list and starts a background HandlerThread. Each change goes
 * through invalidateIcon, which stops the running preview job and posts a new MyRunnable. That job
 * reloads the icons on the background thread and rebinds them on the UI thread. The resetTheme
 * flag set by invalidateIcon makes onPause send one apply-theme broadcast.
 */
package com.dravinor.launcher.iconshape;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.dravinor.launcher.AllAppsList;
import com.dravinor.launcher.AppInfo;
import com.dravinor.launcher.BubbleTextView;
import com.dravinor.launcher.IconCache;
import com.dravinor.launcher.ItemInfo;
import com.dravinor.launcher.LauncherAppState;
import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.compat.LauncherActivityInfoCompat;
import com.dravinor.launcher.compat.LauncherAppsCompat;
import com.dravinor.launcher.databinding.ActivityIconshapeLayoutBinding;
import com.dravinor.launcher.icon.AdaptiveIconUtil;
import com.dravinor.launcher.setting.data.SettingData;
import com.dravinor.launcher.theme.LauncherThemeUtil;
import com.dravinor.launcher.R;
import com.material.widget.Switch;

import prefs.PrefsHelper;
import app.sort.IconThemeManager;
import app.net.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IconShapeSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int NONE = 0;

    ActivityIconshapeLayoutBinding iconshapeLayoutBinding;

    /**
     * Apps shown in the preview: entry j is drawn into icons.get(j), so both lists share indices.
     * It stays empty when the model has too few apps.
     */
    ArrayList<ItemInfo> iconInfos = new ArrayList<>();
    ArrayList<BubbleTextView> icons = new ArrayList<>();

    /**
     * Currently checked shape button. The buttons sit in separate LinearLayout rows, so onClick
     * unchecks the old one itself. It is null only when the saved key is "customize".
     */
    RadioButton selectedButton;
    private Handler mHandler;
    private HandlerThread mThread;
    IconCache iconCache;

    /**
     * The current preview job. invalidateIcon sets stop on it and replaces it, so a newer job
     * takes over.
     */
    private MyRunnable myRunnable = new MyRunnable();
    StateListDrawable defaultDrawable;

    /**
     * Set by any shape or masking change and cleared in onPause after the broadcast, so changes
     * made while the screen is open lead to one broadcast.
     */
    boolean resetTheme = false;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so that the inflated layout takes its attributes from this
        // theme.
        setTheme(R.style.IconShapeTheme);
        iconshapeLayoutBinding = DataBindingUtil.setContentView(this, R.layout.activity_iconshape_layout);
        Window window = getWindow();
        // A transparent status bar colour only shows if the translucent flag is cleared and the
        // window draws the system bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);

        // The checked state and the plain state get separate instances of the same tinted
        // drawable, so the default button looks the same whether or not it is selected.
        defaultDrawable = new StateListDrawable();
        defaultDrawable.addState(new int[]{android.R.attr.state_checked}, getDefaultDrawable());
        defaultDrawable.addState(new int[]{}, getDefaultDrawable());

        // setCompoundDrawables uses the drawable's current bounds instead of its intrinsic size,
        // so without a 48dp square bounds it would not be drawn at a usable size.
        int size = DisplayUtils.dpToPx(48.0F, getResources().getDisplayMetrics());
        defaultDrawable.setBounds(0, 0, size, size);

        iconshapeLayoutBinding.shapeDefault.setCompoundDrawables(null, defaultDrawable, null, null);
        iconshapeLayoutBinding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        // This runs before the switch listener is attached below, so restoring the saved state
        // neither writes it back nor starts a preview job.
        iconshapeLayoutBinding.iconThemeMasking.setChecked(SettingData.isUseIconShape(this));

        final String s = PrefsHelper.getInstance(this).getString(R.string.settings_default_icon_shape,
                PrefsHelper.getPrefName(this), "internal_icon_shape");
        // The two switches map the saved key to an index and the index to a button. For example,
        // "circle" gives 2, which gives shapeCircle. An unknown key leaves -1 and falls to the
        // default case, which selects shapeDefault.
        int i = -1;
        switch (s) {
            case "square":
                i = 12;
                break;
            case "circle":
                i = 2;
                break;
            case "squircle":
                i = 13;
                break;
            case "round_square":
                i = 23;
                break;
            case "teardrop":
                i = 0;
                break;
            case "hexagon":
                i = 21;
                break;
            case "shape4":
                i = 6;
                break;
            case "amber":
                i = 17;
                break;
            case "stamp":
                i = 20;
                break;
            case "octagon":
                i = 1;
                break;
            case "lemon":
                i = 19;
                break;
            case "hive":
                i = 14;
                break;
            case "round_pentagon":
                i = 16;
                break;
            case "round_rectangle":
                i = 22;
                break;
            case "heart":
                i = 18;
                break;
            case "star":
                i = 15;
                break;
            case "shape1":
                i = 3;
                break;
            case "shape2":
                i = 4;
                break;
            case "shape3":
                i = 5;
                break;
            case "shape5":
                i = 7;
                break;
            case "shape6":
                i = 8;
                break;
            case "shape7":
                i = 9;
                break;
            case "shape8":
                i = 10;
                break;
            case "shape9":
                i = 11;
                break;
            case "shape10":
                i = 25;
                break;
            case "shape11":
                i = 26;
                break;
            case "shape12":
                i = 27;
                break;
            case "shape13":
                i = 28;
                break;
            case "shape14":
                i = 29;
                break;
            case "shape15":
                i = 30;
                break;
            case "customize":
                i = 24;
                break;
        } 
        switch (i) {
            case 0:
                selectedButton = iconshapeLayoutBinding.shapeTeardrop;
                break;
            case 1:
                selectedButton = iconshapeLayoutBinding.shapeOctagon;
                break;
            case 2:
                selectedButton = iconshapeLayoutBinding.shapeCircle;
                break;
            case 3:
                selectedButton = iconshapeLayoutBinding.shape1;
                break;
            case 4:
                selectedButton = iconshapeLayoutBinding.shape2;
                break;
            case 5:
                selectedButton = iconshapeLayoutBinding.shape3;
                break;
            case 6:
                selectedButton = iconshapeLayoutBinding.shape4;
                break;
            case 7:
                selectedButton = iconshapeLayoutBinding.shape5;
                break;
            case 8:
                selectedButton = iconshapeLayoutBinding.shape6;
                break;
            case 9:
                selectedButton = iconshapeLayoutBinding.shape7;
                break;
            case 10:
                selectedButton = iconshapeLayoutBinding.shape8;
                break;
            case 11:
                selectedButton = iconshapeLayoutBinding.shape9;
                break;
            case 12:
                selectedButton = iconshapeLayoutBinding.shapeSquare;
                break;
            case 13:
                selectedButton = iconshapeLayoutBinding.shapeSquircle;
                break;
            case 14:
                selectedButton = iconshapeLayoutBinding.shapeHive;
                break;
            case 15:
                selectedButton = iconshapeLayoutBinding.shapeStar;
                break;
            case 16:
                selectedButton = iconshapeLayoutBinding.shapeRoundPentagon;
                break;
            case 17:
                selectedButton = iconshapeLayoutBinding.shapeAmber;
                break;
            case 18:
                selectedButton = iconshapeLayoutBinding.shapeHeart;
                break;
            case 19:
                selectedButton = iconshapeLayoutBinding.shapeLemon;
                break;
            case 20:
                selectedButton = iconshapeLayoutBinding.shapeStamp;
                break;
            case 21:
                selectedButton = iconshapeLayoutBinding.shapeHexagon;
                break;
            case 22:
                selectedButton = iconshapeLayoutBinding.shapeRoundRectangle;
                break;
            case 23:
                selectedButton = iconshapeLayoutBinding.shapeRoundedSquare;
                break;
            case 24:
                // a customized shape has no preset button to select
                break;
            case 25:
                selectedButton = iconshapeLayoutBinding.shape10;
                break;
            case 26:
                selectedButton = iconshapeLayoutBinding.shape11;
                break;
            case 27:
                selectedButton = iconshapeLayoutBinding.shape12;
                break;
            case 28:
                selectedButton = iconshapeLayoutBinding.shape13;
                break;
            case 29:
                selectedButton = iconshapeLayoutBinding.shape14;
                break;
            case 30:
                selectedButton = iconshapeLayoutBinding.shape15;
                break;
            default:
                selectedButton = iconshapeLayoutBinding.shapeDefault;
                break;
        }
        // Skipped for "customize", where selectedButton stays null and no preset is checked.
        if (selectedButton != null)
            selectedButton.setChecked(true);

        // Tapping the whole row flips the switch, and the switch's listener then does the saving
        // and refreshing.
        iconshapeLayoutBinding.enableIconShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean use = iconshapeLayoutBinding.iconThemeMasking.isChecked();
                iconshapeLayoutBinding.iconThemeMasking.setChecked(!use);
            }
        });

        // Saves the masking flag and refreshes the preview. invalidateIcon also marks resetTheme,
        // so the launcher is told when the screen pauses.
        iconshapeLayoutBinding.iconThemeMasking.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(boolean use) {
                SettingData.setUseIconShape(IconShapeSettingActivity.this, use);
                invalidateIcon();
            }
        });

        // Every child of every row is routed to onClick, which casts the view to RadioButton. Each
        // child of shapeGroup must be a LinearLayout, and each child of those rows must be a
        // RadioButton.
        for (int j = 0; j < iconshapeLayoutBinding.shapeGroup.getChildCount(); j++) {
            LinearLayout rowContainer = (LinearLayout) iconshapeLayoutBinding.shapeGroup.getChildAt(j);
            for (int k = 0; k < rowContainer.getChildCount(); k++) {
                View v = rowContainer.getChildAt(k);
                v.setOnClickListener(this);
            }
        }

        iconCache = LauncherAppState.getInstance(this).getIconCache();

        // Expects at least four BubbleTextView children in previewIcons, with positions 0 to 3
        // matching iconInfos.
        icons.add(((BubbleTextView) iconshapeLayoutBinding.previewIcons.getChildAt(0)));
        icons.add(((BubbleTextView) iconshapeLayoutBinding.previewIcons.getChildAt(1)));
        icons.add(((BubbleTextView) iconshapeLayoutBinding.previewIcons.getChildAt(2)));
        icons.add(((BubbleTextView) iconshapeLayoutBinding.previewIcons.getChildAt(3)));

        AllAppsList appsList = LauncherAppState.getInstance(this).getModel().mBgAllAppsList;
        // Needs more than four apps. With four or fewer, iconInfos stays empty, the preview views
        // keep what the layout gave them, and MyRunnable has nothing to load.
        if (appsList != null && appsList.data.size() > 4) {
            iconInfos.add(appsList.data.get(0));
            iconInfos.add(appsList.data.get(1));
            iconInfos.add(appsList.data.get(2));
            iconInfos.add(appsList.data.get(3));
        }
        if (iconInfos.size() > 0) {
            for (int j = 0; j < iconInfos.size(); j++) {
                // The list is typed as ItemInfo, but its entries come from the all-apps list and
                // are used as AppInfo here and in MyRunnable.
                AppInfo appInfo = (AppInfo) iconInfos.get(j);
                icons.get(j).applyFromApplicationInfo(appInfo);
            }
        }
        // Preview jobs run one at a time on this thread's looper. onDestroy quits it.
        mThread = new HandlerThread("iconShapePreview");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Picks the build's default-shape drawable and tints it with SRC_IN. Only the drawable's alpha
     * is kept, and every visible pixel is painted the fixed ARGB colour. The anime build and the
     * fallback branch load the same resource.
     */
    private Drawable getDefaultDrawable() {
        Drawable drawable;
        if (Utilities.IS_ANIME_LAUNCHER) {
            drawable = getResources().getDrawable(R.drawable.ic_shape_default);
        }  else if (Utilities.IS_NOTE_LAUNCHER) {
            drawable = getResources().getDrawable(R.drawable.ic_shape_default_note);
        } else if (Utilities.IS_4D_LAUNCHER
            || Utilities.IS_GALAXY_NOTE
            || Utilities.IS_GALAXY_A) {
            drawable = getResources().getDrawable(R.drawable.ic_shape_default_4d);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_shape_default);
        }
        drawable.setColorFilter(new PorterDuffColorFilter(0xfffe998d, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /**
     * When a non-default theme package is active, clears the theme package and file names and
     * resets the icon cache, so that shapes apply to the apps' own icons. It then marks resetTheme
     * and flags the old job with stop, so a job that is running or queued returns at its next
     * check. Because the thread runs one job at a time, the new job starts only after the old one
     * has ended.
     */
    final void invalidateIcon() {
        if (!LauncherThemeUtil.isDefaultThemePackageName(this)) {
            IconThemeManager.setThemePackageName(this, "");
            IconThemeManager.setThemeFileName(this, "");
            iconCache.reset();
        }
        resetTheme = true;
        if (myRunnable != null)
            myRunnable.stop = true;
        mHandler.removeCallbacksAndMessages(myRunnable);
        myRunnable = new MyRunnable();
        mHandler.post(myRunnable);
    }

    /**
     * Unchecks the previous button and remembers the clicked one. The default button clears the
     * shape key, turns masking off, refreshes and returns. Any other button turns masking on, maps
     * itself to its key, saves the key and refreshes.
     */
    @Override
    public void onClick(View v) {
        Objects.toString(v);
        if (selectedButton != null)
            selectedButton.setChecked(false);
        selectedButton = (RadioButton) v;
        String iconShapeString = null;
        if (v == iconshapeLayoutBinding.shapeDefault) {
            SettingData.setIconShapeString(this, "");
            SettingData.setUseIconShape(this, false);
            invalidateIcon();
            return;
        } else {
            SettingData.setUseIconShape(this, true);
        }
        if (v == iconshapeLayoutBinding.shapeSquare) {
            iconShapeString = "square";
        } else if (v == iconshapeLayoutBinding.shapeCircle) {
            iconShapeString = "circle";
        } else if (v == iconshapeLayoutBinding.shapeSquircle) {
            iconShapeString = "squircle";
        } else if (v == iconshapeLayoutBinding.shapeRoundedSquare) {
            iconShapeString = "round_square";
        } else if (v == iconshapeLayoutBinding.shapeTeardrop) {
            iconShapeString = "teardrop";
        } else if (v == iconshapeLayoutBinding.shapeHexagon) {
            iconShapeString = "hexagon";
        } else if (v == iconshapeLayoutBinding.shape4) {
            iconShapeString = "shape4";
        } else if (v == iconshapeLayoutBinding.shapeAmber) {
            iconShapeString = "amber";
        } else if (v == iconshapeLayoutBinding.shapeStamp) {
            iconShapeString = "stamp";
        } else if (v == iconshapeLayoutBinding.shapeOctagon) {
            iconShapeString = "octagon";
        } else if (v == iconshapeLayoutBinding.shapeLemon) {
            iconShapeString = "lemon";
        } else if (v == iconshapeLayoutBinding.shapeHive) {
            iconShapeString = "hive";
        } else if (v == iconshapeLayoutBinding.shapeRoundPentagon) {
            iconShapeString = "round_pentagon";
        } else if (v == iconshapeLayoutBinding.shapeRoundRectangle) {
            iconShapeString = "round_rectangle";
        } else if (v == iconshapeLayoutBinding.shapeHeart) {
            iconShapeString = "heart";
        } else if (v == iconshapeLayoutBinding.shapeStar) {
            iconShapeString = "star";
        } else if (v == iconshapeLayoutBinding.shape1) {
            iconShapeString = "shape1";
        } else if (v == iconshapeLayoutBinding.shape2) {
            iconShapeString = "shape2";
        } else if (v == iconshapeLayoutBinding.shape3) {
            iconShapeString = "shape3";
        }
        else if (v == iconshapeLayoutBinding.shape5) {
            iconShapeString = "shape5";
        }
        else if (v == iconshapeLayoutBinding.shape6) {
            iconShapeString = "shape6";
        }
        else if (v == iconshapeLayoutBinding.shape7) {
            iconShapeString = "shape7";
        }
        else if (v == iconshapeLayoutBinding.shape8) {
            iconShapeString = "shape8";
        }
        else if (v == iconshapeLayoutBinding.shape9) {
            iconShapeString = "shape9";
        }
        else if (v == iconshapeLayoutBinding.shape10) {
            iconShapeString = "shape10";
        }
        else if (v == iconshapeLayoutBinding.shape11) {
            iconShapeString = "shape11";
        }
        else if (v == iconshapeLayoutBinding.shape12) {
            iconShapeString = "shape12";
        }
        else if (v == iconshapeLayoutBinding.shape13) {
            iconShapeString = "shape13";
        }
        else if (v == iconshapeLayoutBinding.shape14) {
            iconShapeString = "shape14";
        }
        else if (v == iconshapeLayoutBinding.shape15) {
            iconShapeString = "shape15";
        }
        // Null only when the clicked view matches none of the buttons above. The stored key then
        // stays as it was, but masking is still turned on and the preview is refreshed.
        if (iconShapeString != null) {
            SettingData.setIconShapeString(this, iconShapeString);
        }
        invalidateIcon();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        try {
            // Quitting the looper drops preview jobs that have not started yet. Any exception here
            // is swallowed so the destroy can finish.
            mThread.quit();
        } catch (Exception ignored) {

        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // setPackage limits the broadcast to receivers in this app. It carries the theme package
        // current at pause time, which invalidateIcon may have just cleared.
        if (resetTheme) {
            Intent intent = new Intent("com.dravinor.launcher.ACTION_APPLY_THEME");
            intent.putExtra("EXTRA_THEME_PKG", LauncherThemeUtil.getThemePackageName(this));
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            resetTheme = false;
        }
    }

    /**
     * Runs on mThread. It clears the icon cache, re-initialises the icon shadow and, for each
     * preview app, looks up the launcher activities of its package for the current user. It
     * reloads the title and icon from the first activity found, then rebinds the matching preview
     * view on the UI thread. stop is checked before and after the slow lookup and again on the UI
     * thread, so a job that has been replaced never overwrites icons from a newer one.
     */
    final class MyRunnable implements Runnable {
        boolean stop = false;

        @Override
        public final void run() {
            iconCache.clear();
            AdaptiveIconUtil.initIconShadow();
            if (iconInfos.size() > 0) {
                for (int i = 0; i < iconInfos.size(); i++) {
                    if (stop)
                        return;
                    AppInfo yourInfo = (AppInfo) iconInfos.get(i);
                    List<LauncherActivityInfoCompat> infoList = LauncherAppsCompat.getInstance(LauncherApplication.getContext()).getActivityList(yourInfo.componentName.getPackageName(), Process.myUserHandle());
                    // An app whose package has no launcher activity for this user is skipped for
                    // reloading, but its view is still rebound with the unchanged info.
                    if (infoList.size() > 0) {
                        infoList.get(0).getComponentName().toShortString();
                        iconCache.getTitleAndIcon(yourInfo, infoList.get(0), false);
                    }
                    if (stop)
                        return;
                    // The loop variable is copied into a final local so the inner Runnable can
                    // capture it.
                    final int index = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!stop)
                                icons.get(index).applyFromApplicationInfo(yourInfo);
                        }
                    });
                }
            }
        }
    }
}
