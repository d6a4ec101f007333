/*
 * Runs a guide step that offers to place common-app shortcuts on the home screen, which depends on
 * usage-access permission. On API levels above 21, pressing the check button either asks for usage
 * access through a dialog that opens the system settings or, when access is already granted, binds
 * the common shortcuts and dismisses the view. On older levels it binds the favorite shortcuts
 * instead, and the skip link also binds favorites. makeViewInvisible is the shared exit: it
 * reveals the brother layer, clears the first-recommend-wallpaper preference and detaches the
 * view. setLauncher and setBrother must run first, because mLauncher and brother are read without
 * null checks.
 */
package com.dravinor.launcher.welcomeguide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.launcher.Insettable;
import com.dravinor.launcher.Launcher;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.dragndrop.DragLayer;
import com.dravinor.launcher.guidepage.GuideEnableUsageAccessActivity;
import com.dravinor.launcher.util.AppUtil;
import com.welrovan.theme.store.RippleView;
import com.example.application.usetime.PermissionHelperActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;

import android.support.v4.media.session.e_2;

import java.lang.ref.WeakReference;

import prefs.PrefsHelper;

public class CommonAppRankView extends RelativeLayout implements Insettable, View.OnClickListener {
    Context mContext;
    WeakReference<Launcher> mLauncher;
    private View brother;
    private RippleView check;
    private TextView guideCommonAppSkip;
    private LinearLayout guideCommonBottom;

    /**
     * Static flag set on every check press on API levels above 21, whether or not usage access was
     * granted; nothing in this class clears it.
     */
    public static boolean isSelectCommonShortcut;

    public void setLauncher(Launcher launcher) {
        mLauncher = new WeakReference<>(launcher);
    }

    public CommonAppRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        check = findViewById(R.id.check);
        guideCommonAppSkip = findViewById(R.id.guide_common_app_skip);
        guideCommonBottom = findViewById(R.id.guide_common_bottom);

        check.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete() {
                // Usage access is requested only above API 21; at 21 and below, the favorite
                // shortcuts are bound directly.
                if (Build.VERSION.SDK_INT > 21) {
                    if (!PermissionHelperActivity.hasUsageAccess(mContext)) {
                        MaterialAlertDialogBuilder builder;
                        // The dialog style follows the theme's isLightTheme attribute.
                        if (e_2.getThemeBoolean(mContext.getTheme(), R.attr.isLightTheme, true)) {
                            builder = new MaterialAlertDialogBuilder(mContext);
                        } else {
                            builder = new MaterialAlertDialogBuilder(mContext, R.style.SettingsMaterialAlertDialog);
                        }
                        builder.setMessage(R.string.request_permission_des).setCancelable(true)
                                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                                        Intent intent2 = new Intent(mContext, GuideEnableUsageAccessActivity.class);
                                        try {
                                            // Both activities start as one back stack, with
                                            // GuideEnableUsageAccessActivity on top of the
                                            // usage-access settings screen; if that fails,
                                            // PermissionHelperActivity is opened instead.
                                            mContext.startActivities(new Intent[]{intent, intent2});
                                        } catch (Exception e) {
                                            Intent intent1 = new Intent(mContext, PermissionHelperActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(intent1);
                                            e.printStackTrace();
                                        }

                                    }
                                });
                        // Rounds the dialog's corners to the settings dialog radius when the
                        // builder's background is a MaterialShapeDrawable.
                        Drawable background = builder.getBackground();
                        if (background instanceof MaterialShapeDrawable) {
                            ((MaterialShapeDrawable) background)
                                    .setCornerSize(getContext().getResources().getDimension(R.dimen.settings_dialog_corner_radius));
                        }
                        // The view stays on screen while the dialog is up; onResume finishes the
                        // step once access has been granted.
                        builder.show();
                    } else {
                        Launcher launcher = mLauncher.get();
                        if (launcher != null) {
                            AppUtil.bindCommonShortcut(launcher);
                        }
                        makeViewInvisible();
                    }
                    isSelectCommonShortcut = true;
                } else {
                    Launcher launcher = mLauncher.get();
                    if (launcher != null) {
                        AppUtil.bindFavoriteShortcut(launcher);
                    }
                    makeViewInvisible();
                }
            }
        });
        guideCommonAppSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Skipping binds the favorite shortcuts rather than the common ones, then dismisses
            // the view the same way as the check path.
            case R.id.guide_common_app_skip:

                Launcher launcher = mLauncher.get();
                if (launcher != null) {
                    AppUtil.bindFavoriteShortcut(launcher);
                }
                makeViewInvisible();
                break;
        }
    }

    /**
     * The brother layer is shown only if the launcher is still alive, but
     * pref_first_recommend_wallpaper is written false in either case. The view is hidden and
     * removed only if it has a parent, so a second call after removal just shows the layer again
     * and rewrites the preference.
     */
    void makeViewInvisible() {
        Launcher launcher = mLauncher.get();
        if (launcher != null) {
            brother.setVisibility(VISIBLE);
        }

        PrefsHelper.getPrefs(mContext)
                .putBoolean(PrefsHelper.getPrefsName(mContext), "pref_first_recommend_wallpaper", false);

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            setVisibility(GONE);
            parent.removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Resources resources = getResources();
        int h = Utilities.getNavBarHeight(resources);
        // Adds the navigation bar height to the bottom area's margin so the buttons sit above the
        // bar; this is skipped without a navigation bar, when its height is 0, or when
        // guide_common_bottom is missing.
        if (Utilities.hasNavBar(resources) && h != 0 && guideCommonBottom != null) {
            ((ViewGroup.MarginLayoutParams) guideCommonBottom.getLayoutParams()).bottomMargin += h;
        }
    }

    @Override
    public void setInsets(Rect insets) {
    }

    /**
     * Stores the layer to reveal on exit and hides it while this view is shown.
     */
    public void setBrother(DragLayer dragLayer) {
        brother = dragLayer;
        dragLayer.setVisibility(GONE);
    }

    /**
     * Binds the common shortcuts and dismisses the view if usage access is now granted; without
     * access, or at API 21 and below, it does nothing.
     */
    public void onResume() {
        if (Build.VERSION.SDK_INT > 21) {
            if (PermissionHelperActivity.hasUsageAccess(mContext)) {
                Launcher launcher = mLauncher.get();
                if (launcher != null) {
                    AppUtil.bindCommonShortcut(launcher);
                }
                makeViewInvisible();
            }
        }
    }
}
