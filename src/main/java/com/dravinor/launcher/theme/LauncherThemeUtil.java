/*
 * Composites app icons onto theme skins and chooses which icon theme is active. The static
 * mergeBitmap and maskBitmap lay an icon over a background, fit it to a skin mask and add a
 * foreground. Each measures the mask once into the shared static maskOutRect, so the first call
 * that sees a mask fixes the geometry for later calls of either method. setThemePackage maps a
 * requested theme to a package and appfilter resource, then loads it through inherited
 * initializers. getThemePackageName caches the chosen theme in S_THEME_PKG, and the two overrides
 * pick per-icon colored backgrounds and the folder background for the sy built-in theme.
 */
package com.dravinor.launcher.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.dravinor.launcher.Utilities;
import com.dravinor.launcher.graphics.IconNormalizer;

import app.sort.IconThemeManager;

import app.wallpaper4.DeviceUtils;

import ui.util.ImageColorUtils;

import prefs.PrefsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LauncherThemeUtil extends IconThemeManager{

    /**
     * Cached theme package name; empty means it has not been read yet, and getThemePackageName
     * fills it on first use.
     */
    public static String S_THEME_PKG = "";
    /**
     * Measured window of the skin mask; a first rect of width 0 means not yet measured. Whichever
     * of mergeBitmap or maskBitmap first gets a mask fills it, and both reuse it afterwards.
     */
    public static Rect[] maskOutRect = {new Rect(),new Rect()};
    /**
     * Offset of the measured window's center from the mask center, as a fraction of mask size;
     * only mergeBitmap sets these two values.
     */
    public static float sCenterOffsetScaleX = 0;
    public static float sCenterOffsetScaleY = 0;
    /**
     * Inverted mask kept by maskBitmap to paint a tinted color block behind icons; only maskBitmap
     * assigns it.
     */
    private static BitmapDrawable sBackgroundIconBelow = null;
    /**
     * Returns foreBitmap itself when the background is unusable, and null when the icon or
     * foreground is recycled; otherwise returns a new bitmap sized like the icon. Layers are the
     * background (optionally tinted), then the scaled and masked icon, then the foreground. The
     * input icon is recycled on every path past the early returns, so callers must not reuse it.
     */
    public static Bitmap mergeBitmap(Bitmap bgBitmap, Bitmap icon,
                                     Bitmap foreBitmap, Bitmap skinMask, float scale, boolean genColor){

        if(bgBitmap == null || bgBitmap.isRecycled()){
            return foreBitmap;
        }
        if(icon == null || icon.isRecycled()){
            return null;
        }
        if(foreBitmap != null && foreBitmap.isRecycled()){
            return null;
        }

        int width = icon.getWidth();
        int height = icon.getHeight();
        Bitmap mergedBitmap = Bitmap.createBitmap(width ,height, Bitmap.Config.ARGB_8888);

        // Paints the canvas white, then DST_OUT with the mask, so white stays only where the mask
        // is transparent, which is the area the icon shows through.
        if(maskOutRect[0].width() == 0 && skinMask != null) {
            Bitmap backgroundIconBelow = Bitmap.createBitmap(skinMask.getWidth(), skinMask.getHeight(), Bitmap.Config.ARGB_8888);
            // 反向
            Canvas canvas = new Canvas(backgroundIconBelow);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(skinMask, 0, 0, paint);

            maskOutRect = IconNormalizer.getInstance(LauncherApplication.getContext()).getMinBound(backgroundIconBelow);
            // Widens rect 0 by one pixel and rect 1 by two on each side; for example, bounds of
            // 10..90 become 9..91 and 8..92.
            maskOutRect[0].top--;
            maskOutRect[1].top -= 2;
            maskOutRect[0].left--;
            maskOutRect[1].left -= 2;

            maskOutRect[0].right++;
            maskOutRect[1].right += 2;
            maskOutRect[0].bottom++;
            maskOutRect[1].bottom += 2;

            // Example: with a mask 100 high and a window top of 10 and height 70, the result is
            // (10 + 35) / 100 - 0.5 = -0.05, so the window sits 5% above center.
            sCenterOffsetScaleY = (maskOutRect[0].top + (maskOutRect[0].height() >>1)) * 1.0f/ skinMask.getHeight() - 0.5f;
            sCenterOffsetScaleX = (maskOutRect[0].left + (maskOutRect[0].width() >>1)) * 1.0f/ skinMask.getWidth() - 0.5f;
        }
        float iconScale = scale;
        boolean isRuleIcon = false;
        //每个图标都有相同的遮罩，增大比例
        if(maskOutRect[0].width() != 0 && skinMask != null){
            IconNormalizer normalizer = IconNormalizer.getInstance(LauncherApplication.getContext());
            Rect[] iconRects = normalizer.getMinBound(icon);
            // Each ratio divides the window's share of the mask by the icon content's share of the
            // icon, with the icon size capped at the normalizer's max size; a window at 0.8 over
            // content at 0.6 gives a scale of about 1.33.
            float scaleX = (maskOutRect[0].width() *1.0f/skinMask.getWidth()) /(iconRects[0].width()*1.0f/ Math.min(normalizer.getmMaxSize(),icon.getWidth()));
            float scaleY = (maskOutRect[0].height() *1.0f/skinMask.getHeight()) /(iconRects[0].height()*1.0f/ Math.min(normalizer.getmMaxSize(),icon.getHeight()));
            float scaleX1 = (maskOutRect[1].width() *1.0f/skinMask.getWidth()) /(iconRects[1].width()*1.0f/ Math.min(normalizer.getmMaxSize(),icon.getWidth()));
            float scaleY1 = (maskOutRect[1].height() *1.0f/skinMask.getHeight()) /(iconRects[1].height()*1.0f/ Math.min(normalizer.getmMaxSize(),icon.getHeight()));
            float maskScale = Math.max(scaleX, scaleY);
            // If the rect-1 ratios exceed 1.8, only the rect-0 scale is used; otherwise the
            // largest of all the ratios wins.
            if(Math.max(scaleX1, scaleY1) > 1.8f) {
                iconScale = maskScale;
            }else {
                iconScale = Math.max(scaleY1, Math.max(scaleX1, maskScale));
            }
            // Flags from Utilities: a value of 1 at index 2 drops the scale by 0.05. A value other
            // than 1 at index 0 marks a rule icon, which is shrunk to 80% of maskScale, is not cut
            // by the mask, and ends up in iconOutRect.
            float[] iosRuleInfo = Utilities.isIOSRuleAndScaleIcon(icon,0);
            boolean isShadowIcon = iosRuleInfo[2] == 1;
            if(isShadowIcon){
                maskScale = maskScale - 0.05f;
                iconScale = maskScale;
            }

            isRuleIcon = iosRuleInfo[0] != 1;


            if(isRuleIcon) {
                iconScale = maskScale * 0.8f;
            }
        }
        //绘制icon的背景
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();

        int w = bgBitmap.getWidth();
        int h = bgBitmap.getHeight();
        // Target icon size rounded up; a 192 px icon at 1.333 becomes 256 px.
        int iw = (int)Math.ceil(icon.getWidth() * iconScale);
        int ih = (int)Math.ceil(icon.getHeight() * iconScale);

        Rect src = new Rect(0, 0, w, h);
        Rect dest = new Rect(0, 0, width, height);
        Rect iconSrc = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        int scaleWidth = (int) (icon.getWidth() *scale);
        int scaleHeight = (int) (icon.getHeight() *scale);
        // Centered rect at the caller's plain scale, used when there is no mask or the icon is a
        // rule icon.
        Rect iconOutRect = new Rect((width-scaleWidth)/2 , (height - scaleHeight)/2, (width + scaleWidth)/2, (height + scaleHeight)/2);
        int offsetX = 0;
        int offsetY = 0;
        if(skinMask != null){
            // Shifts the icon toward the window center; -0.05 times 192 gives -9.6, which ceil
            // makes -9.
            offsetY = (int) Math.ceil(sCenterOffsetScaleY * height);
            offsetX = (int) Math.ceil(sCenterOffsetScaleX * width);
        }
        Rect iconDest = new Rect((width-iw)/2 + offsetX, (height - ih)/2 + offsetY, (width + iw)/2 + offsetX, (height + ih)/2 + offsetY);
        // SRC_IN keeps the background's alpha shape but recolors it with the icon's border color.
        // When the border color equals -15584170, the dominant color is used instead.
        if(genColor){
            int borderColor = ImageColorUtils.getBorderColor(icon);
            if(borderColor == -15584170){
                borderColor = ImageColorUtils.getDominantColor(icon);
            }
            paint.setColorFilter(new PorterDuffColorFilter(borderColor, PorterDuff.Mode.SRC_IN));
        }

        canvas.drawBitmap(bgBitmap, src, dest, paint);
        // Clears the tint so the icon and foreground are drawn in their own colors.
        paint.setColorFilter(null);

        //处理蒙板
        Bitmap iconBitmap = icon;
        // Draws the icon scaled and offset into an icon-sized bitmap, which crops whatever falls
        // outside. Unless it is a rule icon, the mask is then stretched over that bitmap and
        // DST_OUT erases the pixels under the mask's opaque parts.
        if(skinMask != null && !skinMask.isRecycled()) {
            int iconWidth = icon.getWidth();
            int iconHeight = icon.getHeight();
            iconBitmap = Bitmap.createBitmap(iconWidth ,iconHeight, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(iconBitmap);
            tmpCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint1 = new Paint();

            int maskWidth = skinMask.getWidth();
            int maskHeight = skinMask.getHeight();

            Rect iconRect = new Rect(0, 0, iconWidth, iconHeight);
            tmpCanvas.drawBitmap(icon,iconRect , iconDest, paint1);

            if(!isRuleIcon) {
                Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);
                iconBitmap.setHasAlpha(true);
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                tmpCanvas.drawBitmap(skinMask, maskRect, iconRect, paint1);
            }
            if (!icon.isRecycled()) {
                icon.recycle();
            }
        }
        // The masked copy is already positioned, so it is drawn 1:1; the merged bitmap has the
        // icon's size, so iconSrc covers the whole canvas.
        if(skinMask != null && !isRuleIcon){
            canvas.drawBitmap(iconBitmap, iconSrc, iconSrc, paint);
        }else {
            canvas.drawBitmap(iconBitmap, iconSrc, iconOutRect, paint);
        }
        if(foreBitmap != null){
            //绘制icon的前景
            int bw = foreBitmap.getWidth();
            int bh = foreBitmap.getHeight();
            dest = new Rect(0, 0, bw, bh);
            // The foreground is stretched over the full merged bitmap.
            canvas.drawBitmap(foreBitmap, dest, iconSrc, paint);
        }
        if (!icon.isRecycled()) {
            icon.recycle();
        }
        return mergedBitmap;
    }

    /**
     * mContext is updated even when the package is unchanged and the method returns early.
     * createPackageContext throws NameNotFoundException if the resolved package cannot be opened.
     */
    public final void setThemePackage(Context context, String pkgName) throws PackageManager.NameNotFoundException, IOException, SAXException {
        mContext = context;
        if(TextUtils.equals(mCurrentPkg, pkgName)){
            return;
        }
        mCurrentPkg = pkgName;
        mAppFilter = "appfilter";
        boolean isX8 = DeviceUtils.isPOrLater;
        boolean packageInstalled;
        // getPackageInfo throws when the package is absent; any exception here is read as not
        // installed.
        try {
            context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            packageInstalled = true;

        } catch (Exception e) {
            packageInstalled = false;

        }
        // Installed packages and the five built-in names use resource themes. The built-in names
        // resolve to this app's own package with a dedicated appfilter, while an installed package
        // keeps the default "appfilter".
        if(packageInstalled ||
                (TextUtils.equals(pkgName,"com.dravinor.launcher.Native"))
                || (TextUtils.equals(pkgName,"com.dravinor.launcher.sy"))
                || (TextUtils.equals(pkgName,"com.dravinor.launcher.galaxy"))
                 || (TextUtils.equals(pkgName,"com.dravinor.launcher.n4d"))
                || (TextUtils.equals(pkgName,"com.dravinor.launcher.gn8"))
        ){
            mIsZipTheme = false;
            if(TextUtils.equals(pkgName,"com.dravinor.launcher.Native")){
                mPackageName = context.getPackageName();
                mAppFilter = "appfilter_android_l";
            }else if(TextUtils.equals(pkgName,"com.dravinor.launcher.galaxy")){
                mPackageName = mContext.getPackageName();
                mAppFilter = "appfilter_android_s";
            }else if(TextUtils.equals(pkgName,"com.dravinor.launcher.sy")){
                mPackageName = mContext.getPackageName();
                mAppFilter = "appfilter_sy";
            }else if(TextUtils.equals(pkgName,"com.dravinor.launcher.gn8")){
                mPackageName = mContext.getPackageName();
                mAppFilter = "appfilter_gn8";
            }else if(TextUtils.equals(pkgName,"com.dravinor.launcher.n4d")) {
                mPackageName = mContext.getPackageName();
                mAppFilter = "appfilter_android_4d";
            }else {
                mPackageName = pkgName;
            }
        }else {
            // Any other name is treated as a zip theme and loaded from this app's own package with
            // the appfilter_android_l filter.
            mPackageName = context.getPackageName();
            mAppFilter = "appfilter_android_l";
            mIsZipTheme = true;
        }
        mSkinContext = context.createPackageContext(mPackageName,Context.CONTEXT_IGNORE_SECURITY);
        if (mSkinContext == null) {
            mSkinContext = context;
        }
        // Without mApplyTheme, drawable-based loading is tried first, and the appfilter is used
        // only when that yields no drawables.
        if (!mApplyTheme) {
            initByDrawable();
            if (mDrawableList == null || mDrawableList.size() == 0) {
                initByAppfilter(mAppFilter);
            }
        }else {
            initByAppfilter(mAppFilter);
        }
        // Icon config parse failures are only logged, so the theme is still marked initialized.
        try {
            parseIconCfgFromXML();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isThemeInitFinish = true;
    }

    /**
     * On first call, reads the preference; if it is empty, computes a default from the Utilities
     * build flags, writes it through PrefsHelper and caches it. Both the anime flag and the final
     * fallback give the sy name. Later calls return the cache without reading preferences.
     */
    public static String getThemePackageName(Context mContext) {
        if(TextUtils.isEmpty(S_THEME_PKG)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String result = Utilities.IS_ANIME_LAUNCHER ? "com.dravinor.launcher.sy": (
                    (Utilities.IS_GALAXY_A || Utilities.IS_GALAXY_NOTE) ? "com.dravinor.launcher.galaxy" : (
                            Utilities.IS_4D_LAUNCHER ? "com.dravinor.launcher.n4d" : "com.dravinor.launcher.sy"
                    )
            );
            S_THEME_PKG = prefs.getString("pref_theme_package_name", "");
            if (TextUtils.isEmpty(S_THEME_PKG)) {
                PrefsHelper.getInstance(mContext).putString(PrefsHelper.getPrefsName(mContext), "pref_theme_package_name", result);
                S_THEME_PKG = result;
            }
        }
        return S_THEME_PKG;
    }

    /**
     * Reads the preference on every call. An empty value counts as default, as does the device
     * default, sy, gn8, n4d or Native; the galaxy name counts only when it is the device default.
     */
    public static boolean isDefaultThemePackageName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String themePackageName = prefs.getString("pref_theme_package_name", "");
        if (TextUtils.isEmpty(themePackageName)) {
            return true;
        }
        String defaultThemeName = (Utilities.IS_GALAXY_A || Utilities.IS_GALAXY_NOTE) ? "com.dravinor.launcher.galaxy"
                : (Utilities.IS_4D_LAUNCHER ? "com.dravinor.launcher.n4d" : "com.dravinor.launcher.sy");
        return TextUtils.equals(defaultThemeName, themePackageName) ||
                TextUtils.equals("com.dravinor.launcher.sy", themePackageName) ||
                TextUtils.equals("com.dravinor.launcher.gn8", themePackageName) ||
                TextUtils.equals("com.dravinor.launcher.n4d", themePackageName) ||
                TextUtils.equals("com.dravinor.launcher.Native", themePackageName);
    }

    /**
     * With no usable mask, returns bmIcon unchanged; otherwise returns a new icon-sized bitmap and
     * leaves the input unrecycled. Which of the two drawing paths below is used depends on the
     * flags from Utilities.
     */
    public static Bitmap maskBitmap(Bitmap bmIcon, Bitmap skinMask ,Bitmap foreBitmap){
        if(skinMask != null && !skinMask.isRecycled()){
            float[] huaweiRuleInfo = Utilities.isHUAWEIRuleAndScaleIcon(bmIcon);

            // Measures the mask the same way as mergeBitmap but widens only rect 0 and leaves the
            // center offsets alone. If mergeBitmap measured first, sBackgroundIconBelow stays null
            // and the color block below is skipped.
            if(maskOutRect[0].width() == 0) {
                Bitmap backgroundIconBelow = Bitmap.createBitmap(skinMask.getWidth(), skinMask.getHeight(), Bitmap.Config.ARGB_8888);
                // 反向
                Canvas canvas = new Canvas(backgroundIconBelow);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawColor(Color.WHITE);
                Paint paint = new Paint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(skinMask, 0, 0, paint);
                sBackgroundIconBelow = new BitmapDrawable(LauncherApplication.getContext().getResources(), backgroundIconBelow);
                maskOutRect = IconNormalizer.getInstance(LauncherApplication.getContext()).getMinBound(backgroundIconBelow);
                maskOutRect[0].top--;
                maskOutRect[0].left--;
                maskOutRect[0].right++;
                maskOutRect[0].bottom++;
            }
            //每个图标都有相同的遮罩，增大比例
            float maxScale;
            float minScale;
            if (maskOutRect[0].width() != 0) {

                IconNormalizer normalizer = IconNormalizer.getInstance(LauncherApplication.getContext());
                Rect[] iconRects = normalizer.getMinBound(bmIcon);
                // Unlike in mergeBitmap, the icon size is not capped here; a window at 0.8 over
                // content at 0.5 wide and 0.6 tall gives a max of 1.6 and a min of about 1.33.
                float scaleX = (maskOutRect[0].width() * 1.0f / skinMask.getWidth()) / (iconRects[0].width() * 1.0f / bmIcon.getWidth());
                float scaleY = (maskOutRect[0].height() * 1.0f / skinMask.getHeight()) / (iconRects[0].height() * 1.0f / bmIcon.getHeight());
                maxScale = Math.max(scaleX, scaleY);
                minScale = Math.min(scaleX, scaleY);
            } else {
                // With no measured window, the icon keeps its size before the 0.8 shrink below.
                maxScale = 1;
                minScale = 1;
            }

            Canvas canvas = new Canvas();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


            Rect bounds = new Rect(0, 0, bmIcon.getWidth(), bmIcon.getHeight());
            // This path scales the icon up by maxScale around its center so it fills the window,
            // then cuts it with the mask using DST_OUT.
            if (huaweiRuleInfo[0] > 0 && huaweiRuleInfo[2] != 1){
                BitmapDrawable iconDrawable = new BitmapDrawable(bmIcon);
                iconDrawable.setBounds(bounds);

                Bitmap canvasBmd = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(canvasBmd);

                canvas.save();
                canvas.scale(maxScale, maxScale, bounds.width()/2, bounds.height()/2);
                iconDrawable.draw(canvas);
                canvas.restore();

                BitmapDrawable maskDrawable = new BitmapDrawable(skinMask);
                maskDrawable.setBounds(bounds);
                maskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                maskDrawable.draw(canvas);
                if (foreBitmap != null) {
                    int fw = foreBitmap.getWidth();
                    int fh = foreBitmap.getHeight();
                    Rect fr = new Rect(0, 0, fw, fh);
                    canvas.drawBitmap(foreBitmap, fr, bounds, null);
                }
                return canvasBmd;
            }

            // Other path: no mask cut; the icon is drawn shrunk over a tinted copy of the inverted
            // mask.
            BitmapDrawable iconDrawable = new BitmapDrawable(bmIcon);
            iconDrawable.setBounds(bounds);

            bmIcon = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmIcon);
            canvas.save();

            //绘制色块
            if (sBackgroundIconBelow != null) {
                sBackgroundIconBelow.setBounds(bounds);
                // SRC_ATOP tints the block with the color at index 3 while keeping its shape, and
                // DST_OVER places it beneath any existing pixels. Both settings change the shared
                // static drawable on each call.
                sBackgroundIconBelow.setColorFilter((int) huaweiRuleInfo[3], PorterDuff.Mode.SRC_ATOP);
                sBackgroundIconBelow.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
                sBackgroundIconBelow.draw(canvas);
            }

            // For example, a minScale of 1.25 gives a ratio of 1.0, so the icon keeps its size.
            float ratio = minScale * 0.8f;
            canvas.scale(ratio, ratio, bounds.width() / 2, bounds.height() / 2);
            iconDrawable.draw(canvas);
            canvas.restore();

            if (foreBitmap != null) {
                int fw = foreBitmap.getWidth();
                int fh = foreBitmap.getHeight();
                Rect fr = new Rect(0, 0, fw, fh);
                canvas.drawBitmap(foreBitmap, fr, bounds, null);
            }
        }
        return bmIcon;
    }

    /**
     * Each element other than iconmap adds a className to pkgName entry, so a repeated className
     * keeps its last value, and absent attributes give null. A resId of -1 returns an empty map.
     * Errors are logged, and any entries read before a failure are kept.
     */
    public static HashMap parseIconAnimeFromXml(int resId, Context context){
        HashMap iconList = new HashMap();



        if (resId != -1) {
            InputStream iconStream = null;
            try {
                iconStream = context.getResources().openRawResource(resId);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                try {
                    SAXParser parser = factory.newSAXParser();
                    DefaultHandler handler = new DefaultHandler(){
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                            if(!TextUtils.equals("iconmap",qName)){
                                iconList.put(attributes.getValue("className"),attributes.getValue("pkgName"));
                            }
                        }
                    };
                    parser.parse(iconStream, handler);
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }finally {
                // The stream is closed even when parsing fails.
                if (iconStream != null) {
                    try {
                        iconStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return iconList;
    }

    @Override
    public final Drawable getIconBgColorType(Bitmap mainBitmap) {
        if (TextUtils.equals("com.dravinor.launcher.sy",mCurrentPkg)) {

            int color = ImageColorUtils.getBorderColor(mainBitmap);
            if (color == -15584170) {
                color = ImageColorUtils.getDominantColor(mainBitmap);
            }
            color |= 0xFF000000;
            float[] hsv = new float[3];
            Drawable result = null;
            Color.colorToHSV(color,hsv);
            float saturation;
            if(hsv[2] <= 0.25){
                result = mIconColorBg.get("iconback_black_type_var_shape_sy");
            } else if( (saturation = hsv[1]) < 0.2 &&  hsv[2] > 0.75){
            result = mIconColorBg.get("iconback_white_type_var_shape_sy");
        }else {
                int hue = (int) hsv[0];
                // The hue anchors are filled once into the inherited map and list; a drawable
                // missing from mIconColorBg is stored as null and skipped by the loop below.
                if(mIconColorBgHub.size() == 0){
                    result = mIconColorBg.get("iconback_red_type_var_shape_sy");
                    mIconColorBgHub.put(0,result);
                    result = mIconColorBg.get("iconback_yellow_type_var_shape_sy");
                    mIconColorBgHub.put(60,result);
                    result = mIconColorBg.get("iconback_green_type_var_shape_sy");
                    mIconColorBgHub.put(120,result);
                    result = mIconColorBg.get("iconback_cyan_type_var_shape_sy");
                    mIconColorBgHub.put(180,result);
                    result = mIconColorBg.get("iconback_blue_type_var_shape_sy");
                    mIconColorBgHub.put(240,result);
                    result = mIconColorBg.get("iconback_purple_type_var_shape_sy");
                    mIconColorBgHub.put(320,result);
                    mIconColorBgIndex.add(0);
                    mIconColorBgIndex.add(60);
                    mIconColorBgIndex.add(120);
                    mIconColorBgIndex.add(180);
                    mIconColorBgIndex.add(240);
                    mIconColorBgIndex.add(320);
                }
                result = null;
                // order hue anchors by circular distance to the icon's hue
                Collections.sort(mIconColorBgIndex, new Comparator(){
                    @Override
                    public final int compare(Object obj, Object newObj){
                        Integer index1 = (Integer) obj;
                        Integer index2 = (Integer) newObj;
                        int val1 = Math.abs(index1 - hue);
                        if(val1 > 180){
                            val1 = 360 - val1;
                        }
                        int val2 = Math.abs(index2 - hue);
                        if(val2 > 180){
                            val2 = 360 - val2;
                        }
                        return val1 - val2;
                    }
                });
                // Takes the nearest anchor that has a drawable; if all are null, the fallbacks
                // below apply.
                for (int i = 0; i < mIconColorBgIndex.size(); i++) {
                    result = mIconColorBgHub.get(mIconColorBgIndex.get(i));
                    if(result != null){
                        break;
                    }

                }
            }
            // Fallback order is white, then black, then the theme's generic icon background.
            if(result == null){
                result = mIconColorBg.get("iconback_white_type_var_shape_sy");
            }
            if(result == null){
                result = mIconColorBg.get("iconback_black_type_var_shape_sy");
            }
            if (result == null){
                result = getIconBackgroundDrawable("");
            }
            return result;

        } else {
            return super.getIconBgColorType(mainBitmap);
        }
    }

    @Override
    public final Drawable getFolderIconBackground(Context context){
        if(TextUtils.equals(mAppFilter,"appfilter_sy")){
            Drawable sy_bg = mContext.getDrawable(R.drawable.__b_f_back_default_normal);
            if (sy_bg != null) {
                return sy_bg;
            }
        }
        return super.getFolderIconBackground(context);
    }
}
