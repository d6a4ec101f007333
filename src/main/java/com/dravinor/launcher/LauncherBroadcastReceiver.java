/*
 * Receives the launcher's broadcasts and runs one branch per action against the Launcher it was
 * built with. The branches cover applying an icon theme, live stickers and wallpaper changes, the
 * kid zone, adding built-in shortcuts at the cell FunctionSelectActivity recorded, placing the
 * change-wallpaper widget, and switching the assistant between a Live2D view and a pet. Branches
 * read and write the owner's fields and Launcher's static flags directly, so they rely on the
 * owner's views already existing. Work meant to run later is posted to the model worker, to a
 * view, or to HttpTasks.
 */
package com.dravinor.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.dravinor.launcher.dynamicui.ExtractionUtils;
import com.dravinor.launcher.graphics.LauncherIcons;
import com.dravinor.launcher.iconshape.IconThemeApplyTips;
import com.dravinor.launcher.setting.SettingsProvider;
import com.dravinor.launcher.theme.LauncherThemeUtil;
import com.dravinor.launcher.util.AppUtil;
import com.dravinor.launcher.util.OsUtil;
import com.dravinor.launcher.util.UIUtils;
import com.dravinor.launcher.wallpaperchange.WallpaperChangeWidget;
import com.dravinor.launcher.widget.ChangerWallpaperWidget;
import com.welrovan.live2dndk.pet.drawoverlays.PetsServices;
import com.welrovan.live2dndk.setting.AssistantItem;
import com.welrovan.live2dndk.setting.AssistantSetting;
import com.evmeria.store.wallpaper3dStoreMain;
import app.sort.IconThemeManager;
import prefs.PrefsHelper;
import sticker.StickerLoader;
import app.wallpaper4.ToastUtils;
import app.wallpaper4.WallpaperCache;
import app.util.WallpaperUtils;
import app.wallpaper.PrefsUtil;
import app.net.HttpTasks;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receiver that dispatches launcher-wide broadcasts by action string; each branch acts on the
 * owning Launcher and all run on the main thread, so long work is posted to workers.
 */
final class LauncherBroadcastReceiver extends BroadcastReceiver {

    /**
     * Every branch acts on this activity's views and fields, so the receiver holds it for as long
     * as it stays registered.
     */
    final Launcher owner;

    LauncherBroadcastReceiver(Launcher launcher) {
        super();
        owner = launcher;
    }

    /**
     * Some branches compare with action.equals, so a null action would throw there; the earlier
     * TextUtils.equals checks tolerate null only until the first action.equals branch is reached.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Some action strings are built from owner.getPackageName(), so they match only broadcasts
        // made with the running package's name; the literal strings match regardless of package.
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.dravinor.launcher.ACTION_APPLY_THEME")) {
            // Any of the three extras may be null; pkg and fileName are stored as given, and name
            // is written to preferences as given.
            final String pkg = intent.getStringExtra("EXTRA_THEME_PKG");
            String name = intent.getStringExtra("EXTRA_THEME_NAME");
            final String fileName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
            Launcher.returnToWorkspace(owner);
            // The new package and file name are stored before the icon cache reset and the icon
            // reloads below, so those steps run with the new theme already recorded.
            IconThemeManager.setThemePackageName(owner, pkg);
            IconThemeManager.setThemeFileName(owner, fileName);
            String folderPreview;
            // Only these five theme packages use the nine-patch folder preview; every other
            // package, including a null one, falls back to "Square".
            if (TextUtils.equals(pkg, "com.dravinor.launcher.Native") || TextUtils.equals(pkg, "com.dravinor.launcher.galaxy") || TextUtils.equals(pkg, "com.dravinor.launcher.n4d") || TextUtils.equals(pkg, "com.dravinor.launcher.sy") || TextUtils.equals(pkg, "com.dravinor.launcher.gn8")) {
                // The nine-patch value comes from a string resource, while the fallback is the
                // literal "Square".
                folderPreview = owner.getResources().getString(R.string.preview_ninepatch);
            } else {
                folderPreview = "Square";
            }
            // The folder preview is written through SettingsProvider, while the theme name below
            // goes directly to the default shared preferences.
            SettingsProvider.putString(owner, "pref_folder_preview", folderPreview);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner);
            // A ClassCastException here means an older value under this key had another type; the
            // retry removes it first so the string can be stored.
            try {
                sharedPreferences.edit().putString("pref_theme_app_name", name).commit();
            } catch (ClassCastException classcastexception) {
                sharedPreferences.edit().remove("pref_theme_app_name").putString("pref_theme_app_name", name).commit();
            }
            PrefsHelper.getInstance(owner).putBoolean(PrefsHelper.getMainPrefName(owner), "pref_had_change_theme", true);
            try {
                // A failing cache reset is logged and ignored so the rest of the theme switch
                // still runs.
                owner.mIconCache.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set before the finish broadcast so any receiver of it already sees the pending theme
            // change.
            Launcher.mNeedChangeThemeBeforeRecreate = true;
            Intent finishIntent = new Intent(owner.getPackageName() + "_THEME_APPLY_FINISH_ACTION");
            finishIntent.setPackage("com.dravinor.launcher");
            // setPackage limits delivery of the finish broadcast to the named package.
            owner.sendBroadcast(finishIntent);
            // The flag is set to true, the finish broadcast is sent, and the flag is cleared
            // again, so it reads true only while the broadcast is being dispatched from this call.
            PrefsHelper.getInstance(owner).putBoolean(PrefsHelper.getMainPrefName(owner), "pref_had_change_theme", false);

            final ArrayList mAllAppsList;
            int i;
            // The same list object is walked twice below; items added or removed between the two
            // loops change which entries get their icon reset.
            mAllAppsList = owner.mModel.mBgAllAppsList.data;
            // The first pass marks every app before resetAllApps and the theme icon refresh run,
            // so both see needChangeThemeBeforeRecreate already set on each AppInfo.
            for(i = 0; i < mAllAppsList.size(); i++){
                AppInfo info = (AppInfo) mAllAppsList.get(i);
                info.needChangeThemeBeforeRecreate = true;
            }

            owner.mAppsView.resetAllApps();
            // A failure in refreshLauncherIconByTheme is dropped silently, whereas a failure in
            // the cache reset above prints its trace.
            try{
                owner.refreshLauncherIconByTheme();
            }catch (Exception ignored){}

            // The tips are shown right away; their removal is posted two seconds later below.
            final IconThemeApplyTips tips = new IconThemeApplyTips(owner);

            // An empty or null file name means a theme package was applied; otherwise an icon pack
            // file was, and the message differs.
            String msg = TextUtils.isEmpty(fileName) ?
                    owner.getResources().getString(R.string.apply_icon_theme) :
                    owner.getResources().getString(R.string.apply_icon_pack_successfully);
            tips.showTips(msg);

            // Icon resets are posted to the model worker with a one second delay so they run after
            // the cache reset and the all-apps refresh above; each posted runnable captures its
            // own AppInfo.
            for(i = 0; i < mAllAppsList.size(); i++){
                final AppInfo info = (AppInfo) mAllAppsList.get(i);
                LauncherModel.sWorker.postDelayed(new Runnable() {
                    public void run() {
                        // Each app keeps its current low-resolution setting when its icon is
                        // rebuilt.
                        info.resetIcon(info.usingLowResIcon);
                    }
                }, 1000);
            }

            // Tips hide at two seconds, one second after the icon resets are due, so the tip stays
            // visible while icons change; removeTips fades them out on the main thread.
            LauncherModel.sWorker.postDelayed(new RemoveThemeApplyTipsRunnable(tips), 2000);

            // The toast is posted on the apps view rather than the worker because it touches UI.
            owner.mAppsView.postDelayed((Runnable) () -> {
                // Timeline of the whole switch: tips appear at 0 ms, icon resets are due at 1000
                // ms, and the tips are removed and this toast shown at 2000 ms. The duration 0 is
                // Toast.LENGTH_SHORT.
                ToastUtils.makeText(owner, R.string.click_screen_taketo_apply, 0).show();
            }, 2000);
        } else if (TextUtils.equals(action, owner.getPackageName() + ".action_apply_live_sticker_wallpaper")) {
            // Marks the wallpaper as coming from the DIY flow; the WALLPAPER_CHANGED branch reads
            // this to decide whether to keep the sticker view.
            owner.isFromRenmeRia = Boolean.TRUE;
            // The extra's key also begins with the package name, like the action.
            String stickerPath = intent.getStringExtra(owner.getPackageName() + ".action_diy_wallpaper_jsonpath");
            if (stickerPath != null) {
                try {
                    // Needs the root view's laid-out size; before layout both are zero. On failure
                    // imageObjectList keeps its earlier value.
                    owner.imageObjectList = StickerLoader.loadStickers(owner, owner.mLauncherRootView.getWidth(), owner.mLauncherRootView.getHeight(), stickerPath);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // The old sticker view is paused and detached before a new one may be shown, even if
            // loading failed.
            if (owner.mStickerGLView != null) {
                owner.mStickerGLView.onPause();
                owner.mLauncherRootView.removeView(owner.mStickerGLView);
            }
            // A list left from an earlier load also passes this check, so the stored path can be
            // null when the extra was missing.
            if (owner.imageObjectList != null) {
                PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                // The path is committed before showLiveSticker runs, so it is already saved when
                // the new view appears; the WALLPAPER_CHANGED branch clears the same key in the
                // same preference file.
                prefsHelper.putString("diy_wallpaper_pref", "diy_live_sticker_path", stickerPath);
                prefsHelper.commit("diy_wallpaper_pref");
                owner.showLiveSticker();
            }
        } else if (action.equals("android.intent.action.LOCALE_CHANGED")) {
            // A locale change restarts the process so every string resource is reloaded.
            OsUtil.killSelf(owner);
        } else if (action.equals("_editinfo_action")) {
            // The whole intent is passed on, and refreshBubbleTextView reads what it needs from
            // it.
            owner.refreshBubbleTextView(intent);
        } else if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
            if (owner.mStickerGLView != null) {
                // The saved sticker path is cleared only when a sticker view exists; otherwise the
                // key is left unchanged.
                PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
                prefsHelper.putString("diy_wallpaper_pref", "diy_live_sticker_path", "");
                prefsHelper.commit("diy_wallpaper_pref");
                // The sticker survives a wallpaper change only when it came from the DIY flow and
                // the user did not tap change-wallpaper; the stored path is cleared in every case.
                if (!owner.isFromRenmeRia || Launcher.flagClickChangeWallpaper) {
                    owner.mStickerGLView.onPause();
                    owner.mLauncherRootView.removeView(owner.mStickerGLView);
                }
            }
            // Each live view present is told about the change; a view that is null is skipped.
            if (owner.mLiveEffectView != null) {
                owner.mLiveEffectView.onWallpaperChanged();
            }
            // Reset on every wallpaper change, whatever caused it; the parallax picture URLs are
            // cleared only when the internal parallax wallpaper is in use.
            WallpaperCache.reset();
            if (WallpaperUtils.isInternalParallaxWallpaper()) {
                PrefsUtil.clearPicUrls(owner);
            }
            if (owner.mWallpaper3dPreview != null) {
                owner.mWallpaper3dPreview.onWallpaperChanged();
            }
            // hasChangedWallpaper is set on every change, while the combined flag is set only when
            // the change followed a tap on change-wallpaper. This branch never clears either flag.
            Launcher.hasChangedWallpaper = true;
            if (Launcher.flagClickChangeWallpaper) {
                Launcher.flagClickChangeWallpaperAndHasChanged = true;
            }
            // Any failure while recolouring is swallowed so the parallax preload below still runs.
            try {
                // Recolouring happens only when the desktop colour setting is "Auto"; any other
                // value leaves the current light or dark mode as it is.
                String stringPreference = SettingsProvider.getString(context, R.string.pref_desktop_color, "pref_desktop_color");
                if (TextUtils.equals(stringPreference, "Auto")) {
                    if (WallpaperUtils.isEnableWallpaper3D(owner)) {
                        // Returning here with a 3D wallpaper also skips the parallax preload task
                        // below.
                        return;
                    }
                    // The palette is first computed from the wallpaper and then read back, and
                    // changeTheme receives whatever getWallpaperPalette returns.
                    UIUtils.setWallpaperPalette(owner);
                    Palette localPalette = UIUtils.getWallpaperPalette();
                    // A null palette skips the light or dark switch but is still passed to
                    // changeTheme.
                    if (localPalette != null) {
                        // A very light wallpaper switches the launcher to light mode, and any
                        // other wallpaper switches it to dark mode; true is passed in both calls.
                        if (ExtractionUtils.isSuperLight(localPalette)) {
                            owner.changeToLightMode(true);
                        } else {
                            owner.changeToDarkMode(true);
                        }
                    }
                    owner.changeTheme(localPalette);
                }
            } catch (Exception localException) {
            }
            // Preloads both parallax bitmaps off the main thread so the next draw does not decode
            // them.
            HttpTasks.runThen((Runnable) () ->
            {
                // The two getters are called only for their effect, and their results are
                // discarded; the test is made again here because the work runs later, off this
                // call.
                if (WallpaperUtils.isInternalParallaxWallpaper()) {
                    WallpaperUtils.getWallpaper_low_Bitmap();
                    WallpaperUtils.getForegroundWallpaper();
                }
            }, null);
        } else if (action.equals("pie.launcher.pie.CHANGE_WALLPAPER_ACTION")) {
            // Ignored.
        } else if (action.equals("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_ACTION")) {
            // Toasting from a destroyed activity is skipped.
            if (owner.isDestroyed()) {
                return;
            }
            // Both failure actions show a short toast while the activity is alive, and they differ
            // only in the message.
            ToastUtils.makeText(owner, R.string.change_wallpaper_internal_error, Toast.LENGTH_SHORT).show();
        } else if (action.equals("pie.launcher.pie.CHANGE_WALLPAPER_FAILED_NETWORK")) {
            if (owner.isDestroyed()) {
                return;
            }
            ToastUtils.makeText(owner, R.string.change_wallpaper_network_error, Toast.LENGTH_SHORT).show();
        } else if (action.equals("launcher.pie.launcher.ACTION_KIDZONE_ACTIVITY")) {
            // commit writes synchronously on the main thread; the ACTION_TIMES_UP branch reads
            // this same flag.
            owner.getSharedPrefs().edit().putBoolean("launcher.pie.launcher.KID_ACTIVITY", true).commit();
        } else if (action.equals("launcher.pie.launcher.ACTION_KIDZONE_FINISH")) {
            // Clears the flag that ACTION_KIDZONE_ACTIVITY set.
            owner.getSharedPrefs().edit().putBoolean("launcher.pie.launcher.KID_ACTIVITY", false).commit();

            // Restores the drag layer that may have been hidden while the kid zone was active.
            if(owner.mDragLayer.getVisibility() == View.INVISIBLE) {
                owner.mDragLayer.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("com.cool.kidszone.ACTION_TIMES_UP")) {
            boolean kidZoneActive = owner.getSharedPrefs().getBoolean("launcher.pie.launcher.KID_ACTIVITY", false);
            // Only the check is done; nothing further happens for this action either way.
            if (!kidZoneActive) {
                return;
            }
        } else if (action.equals("launcher.pie.launcher.ACTION_UNREAD_UPDATE_APP")) {
            // Skipped until the popup data provider exists.
            if (owner.mPopupDataProvider != null) {
                owner.mPopupDataProvider.updateGmailUnread();
            }
        } else if (TextUtils.equals(action, "intent_add_shoutcut")) {
            // The extra is keyed by the action string itself. Its value chooses the shortcut, and
            // an unknown or null value falls to the final else and adds nothing.
            String name = intent.getStringExtra("intent_add_shoutcut");
            ShortcutInfo shortcutInfo;
            Resources resources = owner.getResources();
            // Resources and the icon cache are fetched before the name is checked, even for the
            // branches that return without building a shortcut.
            IconCache cache = LauncherAppState.getInstance(context).getIconCache();
            // Each named shortcut builds a one by one ShortcutInfo with a composed and badged
            // icon, then falls through to addItemInLocation at the cell chosen in
            // FunctionSelectActivity.
            if (TextUtils.equals(name, "Tool box")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_dock_item_toolbox);
                // The cast assumes the drawable resource is a plain bitmap; a vector or other
                // drawable would throw here.
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                // Every branch gives the icon cache the resource bitmap with null as the second
                // argument, then badges the combined bitmap for the process's own user, using the
                // same arguments each time.
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.app_name_tool);
                // The intent is built from the package name and a host; the uri_change_wallpaper
                // branch finds this shortcut by the same "toolbox" host.
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "toolbox");
            } else if (TextUtils.equals(name, "Pie setting")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_pie_setting);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.app_manager_card_title);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "shortcut_launcher_setting");
            } else if (TextUtils.equals(name, "Theme")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_launcher_theme);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.app_name_theme);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "shortcut_theme");
            } else if (TextUtils.equals(name, "System folder")) {
                // A system folder is added through its own method at the same recorded cell and
                // skips addItemInLocation.
                owner.addSystemFolderInLocation(FunctionSelectActivity.mScreenId, FunctionSelectActivity.mCellX, FunctionSelectActivity.mCellY);
                return;
            } else if (TextUtils.equals(name, "All apps")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_allapps_shortcut);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.all_apps_button_label);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "launcher_all_apps");
            } else if (TextUtils.equals(name, "Game box")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_game_box);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.game_box_title);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "game_box");
            } else if (TextUtils.equals(name, "assistant")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_live_assistant);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.wallpaper_app_live_assistant);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(),"launcher_assistant");
            } else if (TextUtils.equals(name, "effect")) {
                // "effect", "magic_finger" and "launcher_effect" all use the launcher_magic_finger
                // host, so they open the same target and differ only in icon and title.
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_shortcut_diy_icon);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.wallpaper_app_launcher_effects);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "launcher_magic_finger");
            } else if (TextUtils.equals(name, "3d_parallax")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_parallax_wallpaper);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.wallpaper_parallax);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "parallax_wallpaper");
            } else if (TextUtils.equals(name, "wallpaper")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_takelive_icon);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.wallpaper);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "live_wallpaper");
            } else if (TextUtils.equals(name, "magic_finger")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_launcher_effect);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.launcher_magic_finger);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "launcher_magic_finger");
            } else if (TextUtils.equals(name, "launcher_effect")) {
                shortcutInfo = new ShortcutInfo();
                Drawable iconDrawable = resources.getDrawable(R.drawable.ic_shape_sticker_item);
                Bitmap drawableBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Bitmap bitmap = cache.attachBelowUponBitmapDrawable(drawableBitmap, null);
                shortcutInfo.iconBitmap = LauncherIcons.createBadgedIconBitmap(new BitmapDrawable(resources, bitmap), Process.myUserHandle(), context, 23);
                shortcutInfo.title = resources.getString(R.string.wallpaper_app_launcher_effects);
                shortcutInfo.intent = AppUtil.getIntentURI(owner.getPackageName(), "launcher_magic_finger");
            } else if (TextUtils.equals(name, "Nothing add")) {
                // Instead of adding an item, this choice asks the workspace to remove its extra
                // empty screen.
                owner.mWorkspace.removeExtraEmptyScreenDelayed(true, null, 0, false);
                return;
            } else {
                return;
            }
            // The screen and cell come from FunctionSelectActivity's static fields, so they must
            // already be set when this broadcast arrives. The same fields serve every shortcut
            // name.
            owner.addItemInLocation(shortcutInfo, FunctionSelectActivity.mScreenId, FunctionSelectActivity.mCellX, FunctionSelectActivity.mCellY);
        } else if (action.equals("open_wallpaper3d")) {
            // The static bean is assigned before start is called, so it holds the internal
            // wallpaper bean when the store opens.
            wallpaper3dStoreMain.wallpaperBean = WallpaperUtils.getInternalWallpaperBean();
            // The prime state and whether the internal parallax wallpaper is in use are read now
            // and passed to start.
            wallpaper3dStoreMain.start(owner, AppUtil.isPrimeUser(owner), WallpaperUtils.isInternalParallaxWallpaper());
        } else if (action.equals(owner.getPackageName() + ".refreshwallpaper1")) {
            // Runs the same recolouring and parallax preload as WALLPAPER_CHANGED, but leaves the
            // sticker view, the wallpaper cache and the static wallpaper flags alone. A 3D
            // wallpaper in "Auto" mode returns before the preload is queued.
            try {
                String stringPreference = SettingsProvider.getString(context, R.string.pref_desktop_color, "pref_desktop_color");
                if (TextUtils.equals(stringPreference, "Auto")) {
                    if (WallpaperUtils.isEnableWallpaper3D(owner)) {
                        return;
                    }
                    UIUtils.setWallpaperPalette(owner);
                    Palette localPalette = UIUtils.getWallpaperPalette();
                    if (localPalette != null) {
                        if (ExtractionUtils.isSuperLight(localPalette)) {
                            owner.changeToLightMode(true);
                        } else {
                            owner.changeToDarkMode(true);
                        }
                    }
                    owner.changeTheme(localPalette);
                }
            } catch (Exception localException) {
            }

            HttpTasks.runThen((Runnable) () ->
            {
                if (WallpaperUtils.isInternalParallaxWallpaper()) {
                    WallpaperUtils.getWallpaper_low_Bitmap();
                    WallpaperUtils.getForegroundWallpaper();
                }
            }, null);
        } else if (action.equals("android.intent.action.DATE_CHANGED") || action.equals("android.intent.action.TIME_SET")) {
            // Guard flag stops a second date or time event from re-entering while the calendar
            // icon refresh is running.
            if (!owner.isRefreshingCalendarIcon) {
                // The flag is set and cleared around one synchronous call on the main thread, so
                // it is false again when this method returns; the package name that call returns
                // is discarded.
                owner.isRefreshingCalendarIcon = true;
                LauncherThemeUtil.getThemePackageName(owner);
                owner.isRefreshingCalendarIcon = false;
            }
        } else if (TextUtils.equals("com.dravinor.launcher.user_got_prime_ACTION", action)) {
            // When the user becomes prime, the sliding menu is turned off and the prime tips are
            // hidden.
            owner.getSlidingMenu().setSlidingEnabled(false);
            owner.hidePrimeTips();
        } else if (TextUtils.equals("action_change_live_effect_item", action)) {
            Launcher.showSavedLiveEffects(owner);
            intent.getIntExtra("extra_tab", 0);
        } else if (TextUtils.equals("uri_change_wallpaper", action)) {
            // A one-element array holds the screen index of an existing change-wallpaper widget.
            int[] index = new int[]{0};
            boolean isFind = false;
            // The position i in this list is the value later passed to setCurrentPage.
            ArrayList<ShortcutAndWidgetContainer> allCellLayouts = owner.mWorkspace.getAllShortcutAndWidgetContainers(false);
            for (int i = 0; i < allCellLayouts.size(); i++) {
                ShortcutAndWidgetContainer cl = allCellLayouts.get(i);
                for (int j = 0; j < cl.getChildCount(); j++) {
                    View view = cl.getChildAt(j);
                    if (view instanceof LauncherAppWidgetHostView) {
                        LauncherAppWidgetHostView widgetHostView = (LauncherAppWidgetHostView) view;
                        // The launcher's own widgets hold their inflated layout as the first child
                        // (see createView), so the test looks only at child 0.
                        if (widgetHostView.getChildCount() > 0 && widgetHostView.getChildAt(0) instanceof WallpaperChangeWidget) {
                            index[0] = i;
                            isFind = true;
                            // This break leaves only the inner loop, so a later screen that also
                            // holds the widget overwrites the index.
                            break;
                        }
                    }
                }
            }
            // With no widget on any screen, a new one is placed on the toolbox shortcut's desktop
            // screen, or else on the current page.
            if (!isFind) {
                // The description is built before the search, even when no free cell turns up
                // later.
                LauncherAppWidgetProviderInfo providerInfo = new LauncherAppWidgetProviderInfo(owner, new ChangerWallpaperWidget(owner));
                Workspace workspace = owner.mWorkspace;
                Iterator<ShortcutAndWidgetContainer> iterator = workspace.getAllShortcutAndWidgetContainers(true).iterator();
                // Look for the toolbox shortcut so the widget can be placed on its screen.
                View toolboxView = null;
                // The labelled break stops both loops at the first matching shortcut.
                search:
                while (iterator.hasNext()) {
                    ShortcutAndWidgetContainer container = iterator.next();
                    int childCount = container.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View child = container.getChildAt(j);
                        if (child instanceof BubbleTextView && child.getTag() != null && child.getTag() instanceof ShortcutInfo) {
                            ShortcutInfo tag = (ShortcutInfo) child.getTag();
                            Intent tagIntent = tag.intent;
                            // Shortcuts are matched by their intent's data host, the same
                            // "toolbox" host the Tool box shortcut is created with.
                            if (tagIntent != null && tagIntent.getData() != null && TextUtils.equals(tag.intent.getData().getHost(), "toolbox")) {
                                toolboxView = (BubbleTextView) child;
                                break search;
                            }
                        }
                    }
                }
                ItemInfo itemInfo = new ItemInfo();
                // On the desktop.
                itemInfo.container = -100L;
                // The change-wallpaper widget always takes a single cell.
                itemInfo.spanX = 1;
                itemInfo.spanY = 1;
                itemInfo.minSpanX = 1;
                itemInfo.minSpanY = 1;
                ItemInfo toolboxInfo;
                long screenId;
                CellLayout screen;
                // The toolbox screen is used only if its shortcut sits directly on the desktop,
                // not inside a folder or the hotseat.
                if (toolboxView != null && (toolboxInfo = (ShortcutInfo) toolboxView.getTag()).container == -100L) {
                    screenId = toolboxInfo.screenId;
                    screen = workspace.getScreenWithId(screenId);
                } else {
                    screenId = -1L;
                    screen = null;
                }
                // The fallback also covers a toolbox shortcut whose container is not the desktop.
                if (screenId == -1L) {
                    // mCurrentPage is used as a child index of the workspace, and getIdForScreen
                    // maps that screen back to its id; a negative id skips placement.
                    screen = (CellLayout) workspace.getChildAt(workspace.mCurrentPage);
                    screenId = workspace.getIdForScreen(screen);
                }
                if (screenId >= 0L) {
                    itemInfo.screenId = screenId;
                    int[] cell = new int[2];
                    // The widget is added only when the screen has a free cell; cells are searched
                    // from the bottom row upward. When full, nothing is added but the broadcast
                    // below is still sent.
                    if (screen != null && screen.getVacantCellBottomToTop(cell)) {
                        itemInfo.cellX = cell[0];
                        itemInfo.cellY = cell[1];
                        // The widget id passed, -100, equals
                        // LauncherAppWidgetInfo.CUSTOM_WIDGET_ID, so the placed widget counts as
                        // one of the launcher's own; the third argument is null.
                        owner.completeAddAppWidget(-100, itemInfo, null, providerInfo);
                    }
                }
            } else {
                // When a widget already exists, the workspace only moves to the page that holds
                // it, and nothing new is placed.
                owner.mWorkspace.setCurrentPage(index[0]);
            }
            // Sent whether or not a widget was found or added, so the wallpaper change starts in
            // every case.
            Intent changeWallpaperIntent = new Intent("action_handle_click_change_wallpaper");
            // setPackage keeps this broadcast inside the app.
            changeWallpaperIntent.setPackage(owner.getPackageName());
            owner.sendBroadcast(changeWallpaperIntent);
        } else if (TextUtils.equals("broadcast_change_live2d_model", action)) {
            // While the assistant is turned off, the broadcast changes nothing.
            if (!AssistantSetting.getPrefEnableAssistant(owner)) {
                return;
            }
            AssistantItem item = intent.getParcelableExtra("assistant_item");
            // Live2D models and GIF pets are exclusive: each path removes the other's view first.
            // Throws if the parcelable extra is missing.
            if (!item.isGif()) {
                PetsServices.stopServices(owner.getApplicationContext());
                owner.removePetSurfaceView();
                // addLive2dSurfaceView can leave live2dSurfaceView null, which is checked before
                // the model is changed; the model path and the asset flag are passed as given.
                owner.addLive2dSurfaceView();
                if (owner.live2dSurfaceView != null) {
                    owner.live2dSurfaceView.changeModel(item.getModel(), item.isAssetsResources());
                }
            } else {
                owner.removeLive2dSurfaceView();
                // The floating overlay pet is used only on API 23 or above with the overlay
                // preference on and overlay permission granted; otherwise the pet is drawn
                // in-launcher.
                if (Build.VERSION.SDK_INT < 23 || !AssistantSetting.getPrefAssistantDrawOverlays(owner) || !Settings.canDrawOverlays(owner)) {
                    owner.addPetSurfaceView();
                    if (owner.petsSurfaceView != null) {
                        owner.petsSurfaceView.setPetDataPath(new String[]{item.getModel()});
                    }
                } else {
                    // The in-launcher pet view is removed before the overlay service starts. The
                    // service is then told to change its pet by a broadcast limited to this
                    // package.
                    owner.removePetSurfaceView();
                    PetsServices.startServices(owner.getApplicationContext());
                    Intent floatPetIntent = new Intent("action_change_float_pet");
                    floatPetIntent.setPackage(owner.getPackageName());
                    owner.sendBroadcast(floatPetIntent);
                }
            }
        } else if (action.equals("Launcher_Update_Drawer")) {
            // Skipped until the apps view exists.
            if (owner.mAppsView != null) {
                owner.mAppsView.resetAllApps();
            }
        } else if (action.equals("open_uide_wait_set_default_launcher_action")) {
            // This is the last branch; an action that matches none of the tests passes through
            // without effect.
            Launcher.forgetDefaultLauncher(owner);
        }
    }
}
