/*
 * Screen that lists either hidden apps or private-folder apps, chosen by the request code extra.
 * The saved selection string is read from preferences, parsed by initAll and handed to
 * SimpleHideAppsView. The view builds the pages and calls onAppChange with the count, so the
 * empty-list hint can show. The add button opens ChoseAppsActivity, onActivityResult saves the
 * returned choice, and resetView reloads the view from it. In hidden-app mode a clear button
 * offers a confirm dialog.
 */
package com.dravinor.launcher.hideapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravinor.launcher.ChoseAppsActivity;
import com.dravinor.launcher.LauncherModel;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.util.AppUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import prefs.PrefsHelper;

public class HideAppsShowActivity extends AppCompatActivity implements OnAppChangeListener {

    private SimpleHideAppsView mHideAppsView;

    // 1001: hidden apps, 1002: private folder apps
    private int mRequestCode = 1001;

    /**
     * Raw stored selection. In mode 1001 it holds semicolon-separated package names; in mode 1002
     * it is the private-folder string parsed by AppUtil.getComponentNameList.
     */
    private String appsPrefStr;

    /**
     * Static, so it is shared across instances; onCreate refreshes it from the default
     * preferences.
     */
    public static boolean isHideAppsShow = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_hide_apps_show);
        Window window = getWindow();
        // Makes the status bar fully transparent.
        Utilities.setStatusColor(this,Color.parseColor("#00000000"));
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Lays content out under the status and navigation bars. With the translucent flags
        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, the window paints the bar colours
        // set here.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This is black at about 30% opacity.
        window.setNavigationBarColor(Color.parseColor("#4c000000"));
        // A value other than 1001 or 1002 matches no case below, leaving appsPrefStr null and the
        // title unchanged.
        mRequestCode = getIntent().getIntExtra("extra_request_code", 1001);
        isHideAppsShow = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "pref_hide_apps_isshowing", false);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int deviceWidth = display.getWidth();
            int deviceHeight = display.getHeight();
            Math.sqrt(Math.pow(deviceWidth, 2) + Math.pow(
                    deviceHeight, 2));
        }
        mHideAppsView = findViewById(R.id.id_editable_apps_container);
        mHideAppsView.setOnAppChangeListener(this);

        tvTip = findViewById(R.id.id_edit_apps_hint_top);
        TextView tvTitle = findViewById(R.id.title_private_apps_setting_hide);
        switch (mRequestCode) {
            case 1001:
                appsPrefStr = SettingsProvider.getHideAppsPkg(this);
                break;
            case 1002:
                appsPrefStr = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString("pref_common_enable_private_folder_apps", "");
                tvTitle.setText(R.string.title_private_folder_encrypted_apps);
                break;
        }

        final RelativeLayout layout = findViewById(R.id.id_editable_apps_root_view);
        if (layout != null) {
            mHideAppsView.setParentView(layout);
        }
        ImageView addImg = findViewById(R.id.id_add_hide_apps);
        // Mode 1001 passes the current package string and expects result code 33. Mode 1002 passes
        // the current component list and expects 69. onActivityResult tells the two apart by these
        // codes.
        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mRequestCode) {
                    case 1001:
                        Intent intent = new Intent(HideAppsShowActivity.this, ChoseAppsActivity.class);
                        intent.putExtra("bound_selected_pkg", appsPrefStr);
                        intent.putExtra("bound_request_code", 33);
                        intent.putExtra("bound_activity_title", getString(R.string.activity_gesture_guide_tip));
                        startActivityForResult(intent, 33);
                        break;
                    case 1002:
                        ChoseAppsActivity.startActivityForComponentNameResult(HideAppsShowActivity.this,
                                mShowComs, null,
                                getString(R.string.title_private_apps_setting), 69);
                        break;
                }
            }
        });
        ImageView clearImg = findViewById(R.id.id_clear_hide_apps);
        // Bulk clearing is offered only for hidden apps; the private-folder mode hides the button.
        switch (mRequestCode) {
            case 1001:
                clearImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                                HideAppsShowActivity.this, R.style.CustomDialogTheme_Red);
                        builder.setTitle(R.string.dialog_title_clear_all_hide_apps)
                                .setMessage(R.string.dialog_title_clear_all_hide_apps_content)
                                .setPositiveButton(R.string.all_clear, new ClearAllConfirmListener(HideAppsShowActivity.this))
                                .setNegativeButton(R.string.cancel, null);
                        // The dialog background is rounded to the card corner radius only when
                        // Material supplies a shape drawable.
                        Drawable drawable = builder.getBackground();
                        if (drawable instanceof MaterialShapeDrawable) {
                            ((MaterialShapeDrawable) drawable).setCornerSize(getResources().getDimension(R.dimen.card_corner_radius));
                        }
                        builder.show();
                    }
                });
                break;
            case 1002:
                clearImg.setVisibility(View.GONE);
                break;
        }

        // Passing false makes initAll also lay out the pages, not just reload the list.
        initAll(false);

    }


    /**
     * Parsed selection: package names for mode 1001, component names for mode 1002. mShowComs is
     * also sent back to the picker.
     */
    private ArrayList<String> mShowPkgs = new ArrayList<>();
    private ArrayList<ComponentName> mShowComs = new ArrayList<>();

    /**
     * Hint that is shown only while the list is empty.
     */
    private TextView tvTip;

    /**
     * Rebuilds the shown list from appsPrefStr for the current mode. Example for mode 1001:
     * ";a;b;" splits into "", "a" and "b"; the empty entry is skipped and the view matches
     * packages a and b. When showDialog is true, only the list and the hint are refreshed, and the
     * page count is not recomputed.
     */
    private void initAll(boolean showDialog) {
        switch (mRequestCode) {
            case 1001:
                if (mShowPkgs == null) {
                    mShowPkgs = new ArrayList<>();
                } else {
                    mShowPkgs.clear();
                }
                if (appsPrefStr != null) {
                    String[] strShow = appsPrefStr.split(";");
                    for (int i = 0; i < strShow.length; i++) {
                        if (strShow[i] == null || strShow[i].isEmpty()) {
                            continue;
                        }
                        mShowPkgs.add(strShow[i]);
                    }
                }
                if (mHideAppsView != null) {
                    mHideAppsView.initShowAppsFromPkgs(mShowPkgs);
                }
                break;
            case 1002:
                mShowComs = AppUtil.getComponentNameList(appsPrefStr);
                if (mHideAppsView != null) {
                    mHideAppsView.initShowAppsFromComs(mShowComs);
                }
                break;
        }

        if (mHideAppsView != null && !showDialog) {
            mHideAppsView.initApps();
        }
    }

    /**
     * Marks the hidden-app screen as showing in PrefsHelper storage before launching it in mode
     * 1001.
     */
    public static void startActivity(Activity context) {
        PrefsHelper.getInstance(context)
                .putBoolean(PrefsHelper.getPrefName(context), "pref_hide_apps_isshowing", true);
        Intent intent = new Intent(context, HideAppsShowActivity.class);
        intent.putExtra("extra_request_code", 1001);
        context.startActivity(intent);
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Empties and nulls both lists and the view's app list, and removes its children. These
        // fields are null afterwards, so nothing may use them past this point.
        mShowPkgs.clear();
        mShowPkgs = null;
        mShowComs.clear();
        mShowComs = null;
        mHideAppsView.mShowApps.clear();
        mHideAppsView.mShowApps = null;
        mHideAppsView.removeAllViewsInLayout();
    }

    private void resetView(String appStr) {
        this.appsPrefStr = appStr;
        initAll(false);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results leave the stored selection untouched.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String appsStr = null;
            if (requestCode == 33) {
                // The mode follows the returned result, so the reload below parses appsStr in the
                // matching format.
                mRequestCode = 1001;
                StringBuffer apps = new StringBuffer();
                ArrayList<String> chooseApps = data
                        .getStringArrayListExtra("intent_key_apps");
                // Joins with a trailing separator: [a, b] becomes "a;b;", which initAll splits
                // back into a and b.
                for (String app : chooseApps) {
                    apps.append(app);
                    apps.append(";");
                }
                appsStr = apps.toString();
                try {
                    // Saves the list, then removes the hidden packages' shortcuts and gives the
                    // drawer its apps again. A failure in either step is only logged, and the view
                    // is still reset.
                    PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefName(this)
                            , "pref_hide_apps", appsStr);
                    LauncherModel.removeShortcutByHideSystemWide(this, appsStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 69) {
                mRequestCode = 1002;
                // The picker returns the private-folder selection as one ready string, which is
                // saved as is.
                appsStr = data.getStringExtra("intent_key_apps");
                PrefsHelper.getInstance(this).putString(PrefsHelper.getPrefName(this)
                        , "pref_common_enable_private_folder_apps", appsStr);
            } else {
                // Results with other request codes are ignored and do not reload the view.
                return;
            }
            resetView(appsStr);
        }

    }


    /**
     * Refreshes the list and the empty hint from the current selection without recomputing the
     * pages.
     */
    public final void resetInitApps() {
        initAll(true);
    }

    /**
     * Called by SimpleHideAppsView with the app count; the hint is visible only for an empty list.
     */
    public final void onAppChange(int size) {
        tvTip.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
    }
}
