/*
 * Shows a strip in the all-apps header asking the user to make this launcher the default home app.
 * The strip is shown only while the stored "show" preference is on and the launcher is not yet the
 * default. Its close button appears from the third inflation onward. Inflation wires up the views,
 * updates the startup counter and picks the visibility, padding and tint. The last inflated view
 * is kept in a static field so other code can reach it through getInstance.
 */
package com.dravinor.launcher.allapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.setting.SettingsActivity;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.setting.data.SettingData;
import com.midelor.launcherguide.HomeReset;

import prefs.PrefsHelper;

public class AllAppsSetDefaultDesktopView extends FrameLayout implements View.OnClickListener {

    /**
     * Set in onFinishInflate, so getInstance returns null until a view has been inflated and then
     * the most recent one.
     */
    private static AllAppsSetDefaultDesktopView instance;
    private Context mContext;
    private Launcher mLauncher;
    /**
     * Caches whether llContent is hidden so that show and hide only touch visibility when the
     * state actually changes.
     */
    private boolean isGone;
    private ImageView ivIcon;
    private ImageView ivSetting;
    private ImageView ivClose;
    private TextView tvMsg1;
    private TextView tvMsg2;
    private LinearLayout llContent;
    private RelativeLayout rlContent;
    /**
     * Number of times this view has been inflated, read from and written back to preferences.
     */
    private int startUpNumbers;

    public AllAppsSetDefaultDesktopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsSetDefaultDesktopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public static AllAppsSetDefaultDesktopView getInstance() {
        return instance;
    }

    @Override
    public final void onClick(View  view) {
        switch (view.getId()) {
            // Dismissing stores false under the same key that onFinishInflate reads, so the strip
            // stays hidden on later inflations. The apps list is then told to update so it can lay
            // out without the strip.
            case R.id.iv_close: {
                //don't show again
                PrefsHelper.getInstance(mContext).saveBoolean(PrefsHelper.getDefaultPrefName(mContext),
                        "pref_all_apps_show_set_default_desktop", false);

                hideSetDefaultDesktopViews();
                mLauncher.getAppsView().mApps.onAppsUpdated();

                break;
            }
            // Starts the reset-default-home flow and sets a static Launcher flag recording that
            // this button was pressed.
            case R.id.iv_setting: {
                boolean forceCheck = SettingsActivity.sForceCheckIsDefaultLauncher;
                HomeReset.resetDefaultHome(mContext);
                Launcher.isClickSetDefaultDesktopButton = true;
                break;
            }
            default:
                break;
        }
    }
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        mLauncher = Launcher.getLauncher(mContext);
        // isGone is reset before show or hide is called, so the hide call below really sets
        // llContent to GONE.
        instance = this;
        isGone = false;
        ivIcon = findViewById(R.id.iv_icon);
        llContent = findViewById(R.id.ll_content);
        rlContent = findViewById(R.id.rl_content);
        ivSetting = findViewById(R.id.iv_setting);
        ivClose = findViewById(R.id.iv_close);
        tvMsg1 = findViewById(R.id.tv_msg1);
        tvMsg2 = findViewById(R.id.tv_msg2);
        ivClose.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The counter is read from the default shared preferences and written back through
        // PrefsHelper under the default pref name. Stored 1 becomes 2 and the close button stays
        // hidden. Stored 2 becomes 3 and the button is shown.
        startUpNumbers = sharedPreferences.getInt("pref_number_of_software_startup", 0);
        startUpNumbers++;
        PrefsHelper.getInstance(mContext).saveInt(startUpNumbers, PrefsHelper.getDefaultPrefName(mContext),"pref_number_of_software_startup");
        if (startUpNumbers >= 3) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        int mOrientation = mContext.getResources().getConfiguration().orientation;
        boolean showSet = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("pref_all_apps_show_set_default_desktop", true);
        // showSet defaults to true, so the strip shows until it is dismissed or this launcher
        // becomes the default home app.
        if(showSet && !SettingsActivity.isDefaultLauncher(mContext)) {
            showSetDefaultDesktopViews();
        } else {
            hideSetDefaultDesktopViews();
        }
        resetLayout();
        updateUI();
    }

    public final void hideSetDefaultDesktopViews() {
        if (!isGone) {
            llContent.setVisibility(View.GONE);
            isGone = true;
        }
    }

    /**
     * Uses mLauncher, so it must run after onFinishInflate. The "vertical_section" drawer style
     * swaps in the section-variant dimensions. The first value becomes llContent's right padding
     * and the second becomes rlContent's left padding; the other sides keep their current padding.
     */
    public final void resetLayout() {
        String predString = SettingsProvider.getPrefDrawerStyle(mLauncher);
        int paddingStart = getResources().getDimensionPixelSize(R.dimen.all_apps_header_top_margin_left);
        int paddingEnd = getResources().getDimensionPixelOffset(R.dimen.all_apps_header_top_margin_right);
        if(TextUtils.equals("vertical_section", predString)) {
            paddingStart = getResources().getDimensionPixelSize(R.dimen.all_apps_header_top_margin_left_section);
            paddingEnd = getResources().getDimensionPixelOffset(R.dimen.all_apps_header_top_margin_right_section);
        }
        llContent.setPadding(llContent.getPaddingLeft(), llContent.getPaddingTop(), paddingStart, llContent.getPaddingBottom());
        rlContent.setPadding(paddingEnd, rlContent.getPaddingTop(), rlContent.getPaddingRight(), rlContent.getPaddingBottom());
    }

    public final void showSetDefaultDesktopViews() {
        if (isGone) {
            llContent.setVisibility(View.VISIBLE);
            isGone = false;
        }
    }

    /**
     * The "Light" drawer background gets black icons and text; any other style, including null,
     * gets white.
     */
    public final void updateUI() {
        int targetColor;
        if(TextUtils.equals("Light", SettingData.getDrawerBgColorStyle(mLauncher))) {
            targetColor = Color.BLACK;
        } else {
            targetColor = Color.WHITE;
        }

        ivIcon.setColorFilter(targetColor);
        ivClose.setColorFilter(targetColor);
        tvMsg1.setTextColor(targetColor);
        tvMsg2.setTextColor(targetColor);
    }
}
