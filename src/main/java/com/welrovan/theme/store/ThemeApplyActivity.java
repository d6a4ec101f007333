/*
 * Shows one theme's preview and lets the user apply it, like it, or request its uninstall.
 * onCreate reads the theme bean and display extras from the launching intent, sizes and inflates
 * the preview, then refreshPreview picks the image source: a theme package's own drawables, a
 * remote image URL, or drawables bundled in this app. doApply either broadcasts the new-style
 * theme and looks for a wallpaper file, or posts a runnable that first sets the package wallpaper
 * and then broadcasts the apply request. A progress dialog stays up until a finish broadcast
 * arrives or dismissApplyDialog is called directly, and back presses are ignored while it is
 * showing.
 */
package com.welrovan.theme.store;

import com.dravinor.launcher.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

import app.badge.BadgeDrawable;
import app.rate.RateDialog;
import app.theme.ThemeDataBeans;
import prefs.PrefsHelper;
import display.ScreenMetrics;
import app.sort.IconThemeManager;
import app.iconshape.IconShapeUtils;
import app.net.HttpTasks;
import app.wallpaper4.BitmapUtils;
import app.wallpaper4.BlurUtil;
import app.wallpaper4.DeviceUtils;
import app.wallpaper4.LoadingDialog;
import app.wallpaper4.ToastUtils;
import app.wallpaper4.WallpaperStorage;

public class ThemeApplyActivity extends AppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Fallback drawable names tried in this order when a theme package has no usable
     * "theme_preview1" string resource; the first name that resolves wins.
     */
    public static final String[] PREVIEW_NAMES = {"theme_preview1","theme_preview","preview","preview1","themepreview"};
    private LinearLayout vPreviewContainer;
    private View vPreviewView;
    public ImageView ivPreview;
    public ImageView ivSetting;
    private Button btnApply;
    private TextView tvTitle;
    private TextView remindTextView;
    private Button btnExtra;
    /**
     * Set from the "extra_color_wallpaper" intent extra; when true, onCreate shows the colour
     * wallpaper view and hides the preview container.
     */
    public boolean colorWallpaper = false;
    private PackageManager mPackageManager;//包管理器
    /**
     * Packages whose cached "preview" is really their app icon, so refreshPreview draws it centred
     * on a solid colour instead of stretching and blurring it.
     */
    private ArrayList<String> iconDrawablePackages;
    private LoadingDialog vProgressDialog;
    private RelativeLayout vPreviewLayout;
    /**
     * Derived as 52% of contentWidth in onCreate and onGlobalLayout; it drives both the preview
     * view size and the target width for scaled preview bitmaps.
     */
    private int previewWidth;//预览图宽度
    private int contentWidth;
    /**
     * ARGB colour painted behind icon-style previews, read from the "theme_icon_bg_color" extra
     * with a fully opaque default.
     */
    private int iconBgColor;
    /**
     * Icon shape stored in preferences, loaded in onResume only for an applied theme and compared
     * with selectedIconShape to decide whether to show the rate dialog.
     */
    String savedIconShape = "";
    /**
     * Starts empty, takes the shape returned by the picker in onActivityResult, and is set to null
     * after a new-style apply so a repeat doApply on an applied theme returns early.
     */
    private String selectedIconShape = "";
    private View extraLayout;
    boolean isLiked;
    TextView likeTv;
    ImageView likeImg;
    int likeNum;
    private LinearLayout likeLl;
    /**
     * onGlobalLayout does nothing while this is false.
     */
    boolean layoutReady = false;
    private BroadcastReceiver finishReceiver;
    /**
     * True between setting a theme package's wallpaper and the delayed re-run of the apply
     * runnable; it stops applyPackageWallpaper from setting the wallpaper a second time.
     */
    private boolean wallpaperWaiting = false;
    public ThemeDataBeans theme;
    int position;
    boolean dialogShown = false;
    private Boolean iconShapeFillAll;
    /**
     * Maps a theme package to a one-element array holding its preview bitmap, so a later refresh
     * reuses the decoded image.
     */
    private HashMap<String, Bitmap[]> bitmapCache;
    /**
     * Gates the rate dialog on back or confirm; it is cleared once the dialog is shown so it
     * appears at most once per activity.
     */
    boolean showDialogOnBack = false;
    private BadgeDrawable defaultDrawable;
    private FrameLayout rootView;

    /**
     * Returns the cached preview for pkg, or decodes one from that package's resources scaled to
     * previewWidth and contentWidth. The cache slot is created before decoding, so a package whose
     * decode yields null keeps an entry holding null.
     */
    private Bitmap loadPreviewBitmap(String pkg) {
        Bitmap[] bitmaps = bitmapCache.get(pkg);
        Context themeContext = null;
        if (bitmaps == null) {
            try {
                // CONTEXT_IGNORE_SECURITY lets this app read another installed package's
                // resources; if the package is not installed, the lookup falls back to this
                // activity's own resources.
                themeContext = createPackageContext(pkg, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                themeContext = this;
            }
            if (themeContext == null) {
                return null;
            }
            // The array is stored in the cache before it is filled, so the assignment to
            // bitmaps[0] below updates the cached entry in place.
            bitmaps = new Bitmap[1];
            bitmapCache.put(pkg, bitmaps);
        }
        if (bitmaps[0] == null) {
            Resources res = themeContext.getResources();

            Resources remoteRes = themeContext.getResources();
            int previewId = 0;
            // The theme may name its preview drawable indirectly through a string resource called
            // "theme_preview1"; its value is then resolved as a drawable name in the same package.
            int id = remoteRes.getIdentifier("theme_preview1", "string", themeContext.getPackageName());
            if (id > 0) {
                String previewName = remoteRes.getString(id);
                previewId = remoteRes.getIdentifier(previewName, "drawable", themeContext.getPackageName());
            }
            // getIdentifier returns 0 when nothing matches, so a missing string or a string naming
            // no drawable both lead into this retry over PREVIEW_NAMES.
            if (previewId == 0) {//进行兼容性重试
                for (int i=0;i<PREVIEW_NAMES.length;i++) {
                    previewId = remoteRes.getIdentifier(PREVIEW_NAMES[i], "drawable", themeContext.getPackageName());
                    if (previewId > 0) {
                        break;
                    }
                }
            }
            bitmaps[0] = BitmapUtils.loadScaledBitmap(res, previewId, previewWidth, contentWidth);
        }
        return bitmaps[0];
    }

    //刷新预览图，主题
    private void refreshPreview() {
        // Fills ivPreview and the blurred background panel according to the theme kind. Old-style
        // themes use their package's preview, or the package icon if there is none. New-style
        // themes with imgUrl load it through Glide. Other themes use a drawable bundled in this
        // app, chosen by package name.
        if (!theme.isNewStyleTheme) {
            Bitmap bitmap = loadPreviewBitmap(theme.themePackageName);
            ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (bitmap != null) {
                // A normal preview is stretched to fill the view and blurred into the background
                // panel; a package listed in iconDrawablePackages has only its icon cached, so it
                // is centred on a flat iconBgColor background instead.
                if (!iconDrawablePackages.contains(theme.themePackageName)) {
                    ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPreview.setImageBitmap(bitmap);
                    BlurUtil.blur(bitmap, this.vPreviewLayout);
                } else {
                    //Set color as background
                    ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ivPreview.setImageBitmap(bitmap);
                    int color = iconBgColor;
                    // A 200 by 800 bitmap filled with one colour gives the blur helper a plain
                    // backdrop. Blurring a single colour still yields that colour.
                    Bitmap backBp = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
                    backBp.eraseColor(color);
                    setPreviewBackground(backBp);

                }
            } else {
                // No preview drawable was found, so the package's launcher icon is shown instead;
                // a missing package only logs the NameNotFoundException and leaves the view as it
                // was.
                if (mPackageManager != null) {
                    try {
                        PackageItemInfo applicationInfo = mPackageManager.getPackageInfo(theme.themePackageName, 0).applicationInfo;
                        if (applicationInfo != null) {
                            Drawable drawable = applicationInfo.loadIcon(mPackageManager);
                            if( drawable == null){
                                ivPreview.setImageDrawable(defaultDrawable);
                            }else{
                                //Application's Icon as background
                                ivPreview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                int color = iconBgColor;
                                Bitmap backBp = Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888);
                                backBp.eraseColor(color);
                                setPreviewBackground(backBp);
                                ivPreview.setImageDrawable(drawable);
                                // Only BitmapDrawable icons can be cached as bitmaps; once cached,
                                // the package is also recorded in iconDrawablePackages so the next
                                // refresh takes the icon branch above.
                                if (drawable instanceof BitmapDrawable) {
                                    bitmapCache.put(theme.themePackageName, new Bitmap[]{((BitmapDrawable) drawable).getBitmap()});
                                    iconDrawablePackages.add(theme.themePackageName);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    ivPreview.setImageDrawable(defaultDrawable);
                }
            }
        } else if (theme.imgUrl != null) {
            //主题商店预览图
            Glide.with(this)
                    .load(theme.imgUrl)
                    .placeholder(defaultDrawable)
                    .priority(Priority.HIGH)
                    .into(new BitmapImageViewTarget(ivPreview) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            super.onResourceReady(bitmap, transition);
                            setPreviewBackground(bitmap);
                        }
                    }.getView());
        } else {
            // Themes bundled with this app: every package name in this list falls through to the
            // bundled-drawable lookup, as does any other name that is non-null and lacks the word
            // "launcher". A null name or another name containing "launcher" returns with no
            // preview set.
            String pkg = theme.themePackageName;
            String appPkg = getPackageName();
            // 非内置主题：包名为空或含 "launcher" 时不显示本地预览图
            if (!TextUtils.equals("com.oro.launcher.Native", pkg)
                    && !TextUtils.equals("com.oro.launcher.o", pkg)
                    && !TextUtils.equals("com.oro.launcher.o.round", pkg)
                    && !TextUtils.equals("com.oro.launcher.o.teardrop", pkg)
                    && !TextUtils.equals("com.oro.launcher.o.s8", pkg)
                    && !TextUtils.equals("com.oro.launcher.o.s8_no_unity", pkg)
                    && !TextUtils.equals("com.oro.launcher.o.ios", pkg)
                    && !TextUtils.equals("com.oro.launcher.o.square", pkg)
                    && !TextUtils.equals("com.oro.launcher.color_theme", pkg)
                    && !TextUtils.equals("launcher.pie.launcher.AndroidP", pkg)
                    && !TextUtils.equals("launcher.pie.launcher.Native", pkg)
                    && !TextUtils.equals("launcher.pie.launcher.Android_ROUND", pkg)
                    && !TextUtils.equals("launcher.mi.launcher.v2.AndroidP", pkg)
                    && !TextUtils.equals("launcher.mi.launcher.v2.Native", pkg)
                    && !TextUtils.equals("launcher.mi.launcher.v2.Android_ROUND", pkg)
                    && !TextUtils.equals("launcher.mi.launcher.v2.Mi10", pkg)
                    && !TextUtils.equals("launcher.mi.launcher.v2.Mi10_UNBOUNDED", pkg)
                    && !TextUtils.equals(appPkg + ".love_biz", pkg)
                    && !TextUtils.equals(appPkg + ".love_simple", pkg)
                    && !TextUtils.equals(appPkg + ".love_color", pkg)
                    && !TextUtils.equals(appPkg + ".love_lux", pkg)
                    && !TextUtils.equals(appPkg + ".galaxy_star", pkg)
                    && !TextUtils.equals(appPkg + ".xz_aries", pkg)
                    && !TextUtils.equals(pkg, appPkg + ".galaxy")
                    && !TextUtils.equals(pkg, "launcher.mi.launcher.v2.Mi10_UNBOUNDED")
                    && !TextUtils.equals(pkg, "launcher.note10.launcher.Android_ROUND")
                    && !TextUtils.equals(pkg, "launcher.note10.launcher.Native")
                    && !TextUtils.equals(pkg, "launcher.note10.launcher.galaxy")
                    && !TextUtils.equals(pkg, "launcher.d3d.launcher.3dLive")
                    && !TextUtils.equals(pkg, "launcher.d3d.launcher.Native")
                    && !TextUtils.equals(pkg, "launcher.d3d.effect.launcher.3dLive")
                    && !TextUtils.equals(pkg, "launcher.d3d.effect.launcher.Native")
                    && !TextUtils.equals(pkg, appPkg + ".sy")
                    && !TextUtils.equals(pkg, appPkg + ".n4d")
                    && !TextUtils.equals(pkg, appPkg + ".gn8")
                    && !TextUtils.equals(pkg, appPkg + ".Native")
                    && !TextUtils.equals(pkg, "theme_winner")
                    && !TextUtils.equals(pkg, "com.oro.launcher.o.emui")
                    && !TextUtils.equals(pkg, "com.oro.launcher.wallpaper_adapter_native")
                    && !TextUtils.equals(pkg, "com.oro.launcher.wallpaper_adapter_circle")
                    && !TextUtils.equals(pkg, "com.oro.launcher.wallpaper_adapter_ios")
                    && !TextUtils.equals(pkg, "com.oro.launcher.wallpaper_adapter_samsung")
                    && !TextUtils.equals(pkg, "com.welrovan.theme.internal_13")) {
                // Returning here also keeps a null name out of the switch below, since a switch on
                // a null String throws NullPointerException.
                if (pkg == null || pkg.contains("launcher")) {
                    return;
                }
            }

            try {
                ivPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                int previewId;
                // Maps each fixed package name to a bundled drawable name; several packages share
                // one image, and unmatched names get -1.
                switch (theme.themePackageName) {
                    case "com.oro.launcher.Native":
                        previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                        break;
                    case "launcher.pie.launcher.Native":
                        previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                        break;
                    case "launcher.mi.launcher.v2.Native":
                        previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                        break;
                    case "launcher.note10.launcher.Native":
                        previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                        break;
                    case "launcher.d3d.launcher.Native":
                        previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                        break;
                    case "launcher.d3d.effect.launcher.Native":
                        previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                        break;
                    case "theme_winner":
                        previewId = getResources().getIdentifier("theme_preview_winner", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o":
                        previewId = getResources().getIdentifier("theme_preview_android_o", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o.round":
                        previewId = getResources().getIdentifier("theme_preview_android_o_round", "drawable", getPackageName());
                        break;
                    case "launcher.pie.launcher.Android_ROUND":
                        previewId = getResources().getIdentifier("theme_preview_android_o_round", "drawable", getPackageName());
                        break;
                    case "launcher.mi.launcher.v2.Android_ROUND":
                        previewId = getResources().getIdentifier("theme_preview_android_o_round", "drawable", getPackageName());
                        break;
                    case "launcher.note10.launcher.Android_ROUND":
                        previewId = getResources().getIdentifier("theme_preview_android_o_round", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o.teardrop":
                        previewId = getResources().getIdentifier("theme_preview_android_o_teardrop", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o.square":
                        previewId = getResources().getIdentifier("theme_preview_android_square", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o.s8":
                        previewId = getResources().getIdentifier("theme_preview_android_s8", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o.s8_no_unity":
                        previewId = getResources().getIdentifier("theme_preview_android_s8_no_unity", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.o.ios":
                        previewId = getResources().getIdentifier("theme_preview_android_ios", "drawable", getPackageName());
                        break;
                    case "launcher.pie.launcher.AndroidP":
                        previewId = getResources().getIdentifier("theme_preview_android_p", "drawable", getPackageName());
                        break;
                    case "launcher.mi.launcher.v2.AndroidP":
                        previewId = getResources().getIdentifier("theme_preview_android_p", "drawable", getPackageName());
                        break;
                    case "launcher.mi.launcher.v2.Mi10":
                        previewId = getResources().getIdentifier("theme_preview_mi10", "drawable", getPackageName());
                        break;

                    case "launcher.mi.launcher.v2.Mi10_UNBOUNDED":
                        previewId = getResources().getIdentifier("theme_preview_mi10_unbounded", "drawable", getPackageName());
                        break;
                    case "launcher.note10.launcher.galaxy":
                        previewId = getResources().getIdentifier("theme_preview_galaxy", "drawable", getPackageName());
                        break;
                    case "launcher.d3d.launcher.3dLive":
                    case "launcher.d3d.effect.launcher.3dLive":
                        previewId = getResources().getIdentifier("theme_preview_3d", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.wallpaper_adapter_samsung":
                        previewId = getResources().getIdentifier("theme_preview_android_wp_samsung_large", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.wallpaper_adapter_ios":
                        previewId = getResources().getIdentifier("theme_preview_android_wp_ios_large", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.wallpaper_adapter_circle":
                        previewId = getResources().getIdentifier("theme_preview_android_wp_circle_large", "drawable", getPackageName());
                        break;
                    case "com.oro.launcher.wallpaper_adapter_native":
                        previewId = getResources().getIdentifier("theme_preview_android_wp_native_large", "drawable", getPackageName());
                        break;
                    case "com.welrovan.theme.internal_13":
                        previewId = getResources().getIdentifier("theme_preview_internal_13_large", "drawable", getPackageName());
                        break;
                    default:
                        previewId = -1;
                }

                // Names built from getPackageName() are not compile-time constants and so cannot
                // be switch cases; they are matched here instead and override the switch result.
                if (TextUtils.equals("com.oro.launcher.o.emui", theme.themePackageName)) {
                    previewId = getResources().getIdentifier("theme_preview_android_emui", "drawable", getPackageName());
                } else if (TextUtils.equals(getPackageName() + ".Native", theme.themePackageName)) {
                    previewId = getResources().getIdentifier("theme_preview_native", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".sy", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_sy", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".n4d", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_4d", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".gn8", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_gn8", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".love_biz", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_love_biz", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".love_simple", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_love_simple", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".love_color", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_love_color", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".love_lux", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_love_lux", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".galaxy_star", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_galaxy_star", "drawable", getPackageName());
                } else if(TextUtils.equals(getPackageName() + ".xz_aries", theme.themePackageName)){
                    previewId = getResources().getIdentifier("theme_preview_xz_baiyang", "drawable", getPackageName());
                } else if(TextUtils.equals(theme.themePackageName, getPackageName() + ".galaxy")){
                    previewId = getResources().getIdentifier("theme_preview_galaxy", "drawable", getPackageName());
                }
                // The drawable is assumed to be a BitmapDrawable so its bitmap can feed the
                // blurred background; any exception in this block, including a failed resource
                // lookup or cast, is printed and the preview is left unset.
                if (previewId != -1) {
                    Drawable drawable =  getResources().getDrawable(previewId);
                    ivPreview.setImageDrawable(drawable);
                    setPreviewBackground(((BitmapDrawable) drawable).getBitmap());
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    //重新计算 ivPreview 的尺寸
    @Override
    public final void onGlobalLayout() {
        // Recomputes the preview size after layout changes, once layoutReady is true. contentWidth
        // is screen width minus 74dp and 48dp, minus the navigation bar height when a soft bar
        // exists, and previewWidth is 52% of that. For example, at 1080px wide, density 3 and no
        // soft bar: 1080 - 222 - 144 = 714, and previewWidth = (int)(714 * 0.52) = 371.
        if (!layoutReady) return;

        if (null != ivPreview) {
            if (DeviceUtils.hasSoftNavigationBar(this.getWindowManager())) {
                int margin = DeviceUtils.getNavigationBarHeight(getResources());
                this.contentWidth = ScreenMetrics.screenWidth-DeviceUtils.dpToPx(this,74)-DeviceUtils.dpToPx(this,48) - margin;
                this.previewWidth = (int) (this.contentWidth * 0.52);
            } else {
                this.contentWidth = ScreenMetrics.screenWidth-DeviceUtils.dpToPx(this,74)-DeviceUtils.dpToPx(this,48);
                this.previewWidth = (int) (this.contentWidth * 0.52);
            }


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPreview.getLayoutParams();
            // The view adds 7dp padding per side horizontally and 20dp per side vertically around
            // a 16:9 portrait image, since 1.7778 is about 16/9. Continuing the example: width 42
            // + 371 = 413px, height 120 + (int)(371 * 1.7778) = 120 + 659 = 779px.
            layoutParams.width = DeviceUtils.dpToPx(this, 7 * 2) +  previewWidth;
            layoutParams.height = DeviceUtils.dpToPx(this, 20 * 2) +  (int) (previewWidth * 1.7778);
            ivPreview.setLayoutParams(layoutParams);
        }
    }

    //添加预览图视图
    private void addPreviewView() {
        // Inflates the preview card, sizes its image with the same formula as onGlobalLayout, and
        // inserts it first in the container. previewWidth must already be computed, and this must
        // run before refreshPreview, which writes into ivPreview.
        vPreviewView = View.inflate(this, R.layout.view_theme_preview, null);
        ivPreview = (ImageView) vPreviewView.findViewById(R.id.preview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPreview.getLayoutParams();
        layoutParams.width = DeviceUtils.dpToPx(this, 7 * 2) + previewWidth;
        layoutParams.height = DeviceUtils.dpToPx(this, 20 * 2) + (int) (previewWidth * 1.7778);
        ivPreview.setLayoutParams(layoutParams);
        vPreviewContainer.addView(vPreviewView, 0);
    }


    /**
     * Blurs the given bitmap into the bottom panel's background, which is how every preview branch
     * keeps the backdrop in step with the image.
     */
    public final void setPreviewBackground(Bitmap wallCover) {
        BlurUtil.blur(wallCover, this.vPreviewLayout);
    }


    //主题列表部分，点击Apply
    public final void doApply(int position) {
        // Skips a repeat apply of an already applied theme after a new-style apply, because that
        // path sets selectedIconShape to null. The initial empty string does not skip, so an
        // applied old-style theme still reaches the runnable, which then only dismisses the
        // dialog.
        if ((theme.isApply && selectedIconShape == null)) {
            return;
        }

        // The dialog stays up until dismissApplyDialog runs, either from finishReceiver on the
        // finish broadcast or directly in the old-style runnable; it cannot be cancelled by
        // touching outside.
        vProgressDialog = new LoadingDialog(this, R.style.inputDialog, R.layout.dialog_update_loading);
        vProgressDialog.setMessage(getString(R.string.applying_theme));
        vProgressDialog.show();
        vProgressDialog.setCanceledOnTouchOutside(false);

        if (theme.isNewStyleTheme) {
            theme.isApply = true;
            // Stores the chosen package and the changed-theme flag before broadcasting, so
            // anything that handles the broadcast and reads these settings sees the new theme.
            IconThemeManager.setThemePackageName(this, theme.themePackageName);
            IconThemeManager.setPrefHadChangeTheme(this);

            final String name = theme.themeName;
            //发送ACTION_APPLY_THEME，让主题生效
            Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
            intent.putExtra("EXTRA_THEME_FILE_NAME", name);
            intent.putExtra("EXTRA_THEME_PKG", theme.themePackageName);
            intent.putExtra("EXTRA_THEME_NAME", theme.themeName);
            intent.putExtra("theme_data", theme);
            intent.putExtra("position", position);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            //发送ACTION_UPDATE_ACCENT，刷新主题色
            intent = new Intent(getPackageName() + ".ACTION_UPDATE_ACCENT");
            intent.putExtra("EXTRA_THEME_PKG", theme.themePackageName);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            // The theme name is trimmed before being used as a folder name; the wallpaper is
            // looked for first under the icon-shape cache path, then under ".ThemePlay" in
            // external storage.
            final String themeName = theme.themeName.trim();
            //查找主题目录下的壁纸
            String filePath = IconShapeUtils.cachePath + themeName + "/wallpaper.jpg";
            if (IconShapeUtils.fileExists(filePath)) {
                HttpTasks.runThen(new FileWallpaperApplyTask(this, filePath), new NoOpBackHandler());
            } else {
                try {
                    filePath = Environment.getExternalStorageDirectory().getPath() + "/.ThemePlay/" + themeName + "/wallpaper.jpg";

                    if (IconShapeUtils.fileExists(filePath)) {
                        HttpTasks.runThen(new FileWallpaperApplyTask(this, filePath), new NoOpBackHandler());
                    } else {
                        // With no wallpaper file found, a theme still downloading with a valid
                        // index (not -1) gets its wallpaper from a resource task instead;
                        // otherwise no wallpaper is applied. An exception while building the
                        // external path takes the same fallback.
                        if(theme.isDownloading && theme.currentIndex != -1) {
                            HttpTasks.runThen(new ResourceWallpaperApplyTask(this, theme.currentIndex), new SilentBackHandler());
                        }
                    }
                }catch (Exception e) {
                    if(theme.isDownloading && theme.currentIndex != -1) {
                        HttpTasks.runThen(new ResourceWallpaperApplyTask(this, theme.currentIndex), new SilentBackHandler());
                    }
                }
            }
            selectedIconShape = null;

        } else {
            // Old-style apply runs on the decor view's handler after 100ms. On the first run, if
            // the theme package supplies a wallpaper, that wallpaper is set and the runnable
            // reposts itself 500ms later with wallpaperWaiting true. On that second run
            // applyPackageWallpaper returns false, so the theme broadcast follows the wallpaper
            // change.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (applyPackageWallpaper(theme.themePackageName)) {
                        wallpaperWaiting = true;
                        getWindow().getDecorView().getHandler().postDelayed(this, 500);
                        return;
                    } else {
                        wallpaperWaiting = false;
                    }

                    try {
                        // A broadcast is sent if the theme is not yet applied or a new icon shape
                        // was picked; an applied theme with no new shape has no work to do, so the
                        // dialog is dismissed here instead of waiting for a finish broadcast.
                        if (!theme.isApply || !TextUtils.isEmpty(selectedIconShape)) {
                            Intent intent = new Intent(getPackageName() + ".ACTION_APPLY_THEME");
                            intent.putExtra("EXTRA_THEME_PKG", theme.themePackageName);
                            intent.putExtra("EXTRA_THEME_NAME", theme.themeName);
                            // A null shape, as set after a new-style apply, sends no shape extras,
                            // while an empty shape still sends them with the fill-all flag.
                            if (selectedIconShape != null) {
                                intent.putExtra("EXTRA_THEME_ICONSHAPE", selectedIconShape);
                                intent.putExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", iconShapeFillAll);
                            }
                            intent.setPackage(getPackageName());
                            intent.putExtra("theme_data",theme);
                            intent.putExtra("position",position);
                            sendBroadcast(intent);
                        } else {
                            dismissApplyDialog();
                        }

                        // Exceptions in this block are swallowed, so a failed broadcast leaves the
                        // progress dialog open.
                        theme.isApply = true;
                    } catch (Exception e) {
                    }
                }
            };
            getWindow().getDecorView().getHandler().postDelayed(runnable, 100);
        }
    }


    /**
     * The confirm view may divert to the rate dialog, the apply button applies without closing,
     * and the uninstall icon broadcasts a request and closes. Confirm also closes when no dialog
     * is due; any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            // The rate dialog appears only when the icon shape differs from the saved one, no
            // dialog has been shown yet and showDialogOnBack is set; the activity then stays open.
            if (!TextUtils.equals(savedIconShape, selectedIconShape) && !dialogShown&&showDialogOnBack) {
                showDialogOnBack = false;
                RateDialog rateDialog = new RateDialog(this);
                rateDialog.setCallback(new ApplyDialogCallback(this,rateDialog));
                rateDialog.show();
                dialogShown = true;
                return;
            }
        } else if (view.getId() == R.id.btn_apply) {
            doApply(position);
            // Marks the dialog as shown so a later confirm or back press after applying does not
            // raise the rate dialog.
            dialogShown = true;
            return;
        } else if (view.getId() == R.id.iv_uninstall) {
            String pkg = theme.themePackageName;
            String name = theme.themeName;
            // The app's own package cannot be uninstalled from here, so the tap is ignored and the
            // activity stays open.
            if (TextUtils.equals(getPackageName(), pkg)) {
                return;
            }
            Intent intent = new Intent("uninstall_theme");
            intent.putExtra("uninstall_position", position);
            intent.putExtra("uninstall_pkg", pkg);
            intent.putExtra("uninstall_name", name);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            return;
        }
        finish();
    }


    //执行wallpaperPackageName的壁纸应用命令并且返回执行状态
    protected final boolean applyPackageWallpaper(final String wallpaperPackageName) {
        // Sets the wallpaper named by the package's "theme_wallpaper" string resource and returns
        // true only when it did so. A missing package, a missing string or drawable,
        // wallpaperWaiting already true, or any exception all return false.
        try {

            Context themeContext = createPackageContext(wallpaperPackageName, Context.CONTEXT_IGNORE_SECURITY);
            Resources remoteRes = themeContext.getResources();
            int id = remoteRes.getIdentifier("theme_wallpaper", "string", wallpaperPackageName);
            if (id > 0) {
                int wallpaperId = remoteRes.getIdentifier(remoteRes.getString(id), "drawable", wallpaperPackageName);
                if (wallpaperId > 0) {
                    if (!wallpaperWaiting) {
                        DeviceUtils.setWallpaperFromResource(ThemeApplyActivity.this, remoteRes, wallpaperId);
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

    /**
     * Wires the screen from intent extras. The intent must carry a "theme_data" bean, since its
     * name is read straight away. Screen metrics and the fallback drawable are set up before
     * super.onCreate, and preview sizes are computed before the preview view is inflated.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // A screen width of 0 means the shared metrics were never initialised; the preview size
        // formulas below depend on it.
        if (ScreenMetrics.screenWidth == 0) {
            ScreenMetrics.init(getApplicationContext());
        }
        defaultDrawable = new BadgeDrawable(this);
        WallpaperStorage.createDirectories();

        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Draws content under a transparent status bar: translucent mode is cleared, the layout
        // extends to full screen, and the window paints its own system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_apply_theme);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        colorWallpaper = getIntent().getBooleanExtra("extra_color_wallpaper", false);
        RelativeLayout vRoot = (RelativeLayout) findViewById(R.id.layout_root);
        tvTitle = (TextView) findViewById(R.id.title);
        vPreviewContainer = (LinearLayout) findViewById(R.id.container);
        remindTextView = (TextView) findViewById(R.id.tv_remind);
        likeImg = (ImageView) findViewById(R.id.iv_like);
        likeTv = (TextView) findViewById(R.id.tv_like);
        btnApply = (Button) findViewById(R.id.btn_apply);
        extraLayout = findViewById(R.id.confirm);
        likeLl = (LinearLayout) findViewById(R.id.ll_like);

        vPreviewLayout = (RelativeLayout) findViewById(R.id.r_bottom);
        ivSetting = (ImageView) findViewById(R.id.iv_uninstall);
        btnExtra = findViewById(R.id.btn_download);

        View wallpaperColor = findViewById(R.id.wallpaper_color);

        if (colorWallpaper) {

            wallpaperColor.setVisibility(View.VISIBLE);
            vPreviewContainer.setVisibility(View.GONE);
        }
        // When the layout has a download button, it is hidden and the apply button takes a larger
        // layout weight and smaller text to fill the row; the click listener is still attached.
        if (null != btnExtra) {
            btnExtra.setVisibility(View.GONE);
            btnApply.setTextSize(15);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnApply.getLayoutParams();
            layoutParams.weight = 3;
            btnApply.requestLayout();
            btnExtra.setOnClickListener(new ThemeDownloadClickListener(this));
        }

        bitmapCache = new HashMap<>();
        iconDrawablePackages = new ArrayList<>();
        mPackageManager = getPackageManager();
        theme = (ThemeDataBeans) getIntent().getSerializableExtra("theme_data");
        position = getIntent().getIntExtra("position", 0);

        iconBgColor = getIntent().getIntExtra("theme_icon_bg_color", 0xFF74CDFF);

        tvTitle.setText(theme.themeName);

        remindTextView.setText(theme.themeName);
        // The uninstall icon is INVISIBLE for this app's own package, keeping its space, and GONE
        // for the bundled themes listed below, collapsing it.
        if (!TextUtils.equals(this.getPackageName(), theme.themePackageName)) {
            ivSetting.setVisibility(View.VISIBLE);
        } else {
            ivSetting.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.equals(theme.themePackageName, "com.oro.launcher.Native") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.round") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.teardrop") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.square") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.s8") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.s8_no_unity") ||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.ios") ||
                TextUtils.equals(theme.themePackageName, "launcher.pie.launcher.AndroidP") ||
                TextUtils.equals(theme.themePackageName, "launcher.pie.launcher.Android_ROUND") ||
                TextUtils.equals(theme.themePackageName, "launcher.pie.launcher.Native") ||
                TextUtils.equals(theme.themePackageName, "launcher.mi.launcher.v2.AndroidP") ||
                TextUtils.equals(theme.themePackageName, "launcher.mi.launcher.v2.Android_ROUND") ||
                TextUtils.equals(theme.themePackageName, "launcher.mi.launcher.v2.Native") ||
                TextUtils.equals(theme.themePackageName, "launcher.mi.launcher.v2.Mi10") ||
                TextUtils.equals(theme.themePackageName, getPackageName() + ".galaxy") ||
                TextUtils.equals(theme.themePackageName, "launcher.mi.launcher.v2.Mi10_UNBOUNDED") ||
                TextUtils.equals(theme.themePackageName, "launcher.note10.launcher.Android_ROUND") ||
                TextUtils.equals(theme.themePackageName, "launcher.note10.launcher.Native")||
                TextUtils.equals(theme.themePackageName, "launcher.note10.launcher.galaxy") ||
                TextUtils.equals(theme.themePackageName, "launcher.d3d.launcher.3dLive") ||
                TextUtils.equals(theme.themePackageName, "launcher.d3d.launcher.Native") ||
                TextUtils.equals(theme.themePackageName, "launcher.d3d.effect.launcher.3dLive")||
                TextUtils.equals(theme.themePackageName, "launcher.d3d.effect.launcher.Native") ||
                TextUtils.equals(theme.themePackageName, getPackageName() + ".sy")||
                TextUtils.equals(theme.themePackageName, getPackageName() + ".n4d")||
                TextUtils.equals(theme.themePackageName, "theme_winner")||
                TextUtils.equals(theme.themePackageName, getPackageName() + ".gn8")||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.o.emui")||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.wallpaper_adapter_native")||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.wallpaper_adapter_circle")||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.wallpaper_adapter_ios")||
                TextUtils.equals(theme.themePackageName, "com.oro.launcher.wallpaper_adapter_samsung")||
                TextUtils.equals(theme.themePackageName, getPackageName() + ".Native")
        ) {
            ivSetting.setVisibility(View.GONE);
        }


        String likeKey;
        // Store themes, marked by a non-null imgZipUrl, keep like counts keyed by theme name;
        // installed themes key them by package name and use the third-party count.
        if (theme.imgZipUrl != null) {
            likeNum = IconThemeManager.getThemeLikeNum(this, theme.themeLike, theme.themeName);
            likeKey = theme.themeName;
        } else {
            likeNum = IconThemeManager.getThemeLikeNum(this, theme.thirdPartyThemeLikeNum, theme.themePackageName);
            likeKey = theme.themePackageName;
        }
        isLiked = IconThemeManager.getThemeIsLike(this, likeKey);

        // 本地点赞数与主题自带点赞数相差不在 0~1 之间时，重置为主题自带点赞数
        boolean newLike;
        // The stored count may exceed the theme's published count by at most one, the user's own
        // like. Anything else is reset to the published count: with themeLike 120, a stored 121 is
        // kept, while a stored 125 or 119 becomes 120.
        if (theme.imgZipUrl != null) {
            newLike = likeNum - theme.themeLike <= 1 && likeNum - theme.themeLike >= 0;
        } else{
            newLike = likeNum - theme.thirdPartyThemeLikeNum <= 1 && likeNum - theme.thirdPartyThemeLikeNum >= 0;
        }
        if (!newLike) {
            if (theme.imgZipUrl != null) {
                likeNum = theme.themeLike;
                IconThemeManager.setThemeLikeNum(this, theme.themeLike, theme.themeName);
            } else {
                likeNum = theme.thirdPartyThemeLikeNum;
                IconThemeManager.setThemeLikeNum(this, theme.thirdPartyThemeLikeNum, theme.themePackageName);
            }
        }
        likeTv.setText("" + likeNum);
        // A negative third-party like count hides the number, while the like button stays.
        if (theme.imgZipUrl == null && theme.thirdPartyThemeLikeNum < 0) {
            likeTv.setVisibility(View.GONE);
        } else {
            likeTv.setVisibility(View.VISIBLE);
        }
        theme.isLike = isLiked;
        likeImg.setImageResource(isLiked ? R.drawable.like_selected : R.drawable.like_normal);
        likeLl.setOnClickListener(new ThemeLikeClickListener(this));

        //预览图尺寸
        int w1 = ScreenMetrics.screenWidth-DeviceUtils.dpToPx(this,74);
        if (DeviceUtils.hasSoftNavigationBar(this.getWindowManager())) {
            this.contentWidth = w1- DeviceUtils.dpToPx(this,48) - DeviceUtils.getNavigationBarHeight(this.getResources());
            this.previewWidth = (int) (this.contentWidth * 0.52);
        } else {
            this.contentWidth = w1 - DeviceUtils.dpToPx(this,48);
            this.previewWidth = (int) (this.contentWidth * 0.52);
        }

        // Preview failures are printed and leave the rest of the screen usable.
        try {
            addPreviewView();
            refreshPreview();

        }catch (Exception ex) {
            ex.printStackTrace();
        }
        extraLayout.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        rootView = (FrameLayout) findViewById(android.R.id.content);
        // The global layout listener is registered on the content root and removed in onDestroy.
        rootView.post(new ThemeApplyTask(this));
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only finish broadcasts that name this app's package close the progress dialog.
                if (TextUtils.equals(intent.getPackage(), getPackageName())) {
                    dismissApplyDialog();

                }
            }
        };
        registerReceiver(finishReceiver, new IntentFilter(
                getPackageName() + "_THEME_APPLY_FINISH_ACTION"));
    }

    /**
     * Reloads the saved icon shape each time the screen returns, so the shape comparison for the
     * rate dialog reflects any change made while away.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        if (theme.isApply) {
            PrefsHelper preference = PrefsHelper.getPrefs(this);
            String prefName = PrefsHelper.getPrefName(this);
            savedIconShape = preference.getString(prefName, "internal_icon_shape", "");
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so any failure is ignored.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception ignore) {
        }
    }

    /**
     * dismiss progressDialog
     */
    public final void dismissApplyDialog() {
        // Does nothing when no dialog is open, so a second call from the receiver or runnable
        // shows no second toast. Clearing the field also re-enables the back button.
        if (vProgressDialog != null) {

            try {
                vProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            vProgressDialog = null;
            ToastUtils.makeToast(ThemeApplyActivity.this, Toast.LENGTH_SHORT, "Theme applied, go back to desktop to use").show();
        }
    }

    /**
     * Request code 414 returns the picked icon shape and fill-all flag; a result without the shape
     * key yields an empty shape, which doApply does not treat as a new shape.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 414) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        selectedIconShape = bundle.getString("EXTRA_THEME_ICONSHAPE", "");
                        iconShapeFillAll = data.getBooleanExtra("EXTRA_THEME_ICONSHAPE_FILL_ALL", false);
                    }
                }
            }
        }
    }

    /**
     * Back is swallowed while the apply dialog is open, and may be diverted once to the rate
     * dialog under the same rule as the confirm button.
     */
    @Override
    public final void onBackPressed() {
        if (vProgressDialog != null) {
            return;
        }
        if (!TextUtils.equals(savedIconShape, selectedIconShape) && !dialogShown&&showDialogOnBack) {
            showDialogOnBack = false;
            RateDialog rateDialog = new RateDialog(this);
            rateDialog.setCallback(new ApplyDialogCallback(this,rateDialog));
            rateDialog.show();
            dialogShown = true;
            return;
        }
        super.onBackPressed();
    }

}
