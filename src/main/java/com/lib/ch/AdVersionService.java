/*
 * Downloads ad and charging-screen settings in a background IntentService, caches them in
 * SharedPreferences, and offers static readers and gate checks that other code uses to decide when
 * ads may appear. Callers first store the control URLs and the series/product names in static
 * fields through the setters, then call startService. onHandleIntent fetches the charging control
 * URL, or a product URL resolved by reqServiceCfgUrl. It parses the reply with parseResponse,
 * stamps the cache time and broadcasts. It then fetches the common URL, which tryParseCommonConfig
 * merges key by key. Most getters read the PREF_SHARED_NAME file; push data lives in
 * PUSH_PREF_NAME, and install tracking in the default preferences.
 */
package com.lib.ch;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.ads2.HttpClient;
import app.net.NetUtils;
import base.util.prefs.PreferenceHelper;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because this extends IntentService, onHandleIntent runs on a worker thread and queued start
 * intents are handled one at a time, so the network calls below never block the caller.
 */
public class AdVersionService extends IntentService {

	/**
	 * Also passed to super() as the worker thread's name.
	 */
	public static final String TAG = AdVersionService.class.getName();
	/**
	 * Like most keys below, this string is both the field name read from the server JSON and the
	 * key written to the preference file, so renaming one renames both.
	 */
	public static final String PREF_SERVER_IP = "da_server";
	@Deprecated
	public static final String FB_DESKTOP_DISPLAY_TIME = "pref_fb_desktop_display_time";
	@Deprecated
	public static final String FB_DRAWER_DISPLAY_TIME = "pref_fb_drawer_display_time";
	/**
	 * Values stored under PREF_CH_STYLE; getChargingStyle and both parsers fall back to
	 * CH_STYLE_BLUR when nothing is stored or sent.
	 */
	public static final int CH_STYLE_DEFAULT = 0;
	public static final int CH_STYLE_BLUR = 1;
	public static final int CH_STYLE_BLINK = 2;
	public static final String CHARGING_SCREEN_SHOW_FLAG = "charging_screen_show_flag";

	/**
	 * Name of the preference file shared by the getters, both parsers, saveChargingTime and
	 * savePopupAdShow.
	 */
	public static final String PREF_SHARED_NAME = "charging_version_name";

	public static final String KEY_PRIMARY_VERSION = "key_primary_version";
	public static final String PREF_LATEST_VERSION = "latest_version";
	public static final String PREF_CACHE_TIME = "cache_time";
	public static final String PREF_CH_STYLE = "ch_style";
	public static final String PREF_PKG_NAME = "pkg_name";
	/**
	 * parseResponse compares the stored value with the incoming one; a change resets the last push
	 * show time to -1.
	 */
	private static final String CONF_VERSION = "conf_version";
	private static final String PREF_AD_MIX = "ad_mix";
	private static final String PREF_RECENT_INTERVAL = "ad_recent_sidebar_ref_interval_time";
	public static final String PREF_AD_CLICK_MAX = "ad_click_max";
	public static final String PREF_AD_REQ_MAX = "ad_req_max";
	public static final String PREF_AD_SHOW_MAX = "ad_show_max";
	public static final String PREF_AD_POPUP_SHOW_TIME = "pref_ad_popup_show_time";

	private static final String PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F = "ad_popup_setting_show_in_upper_part_f";
	private static final String PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F = "ad_popup_click_blank_not_close_ad_f";
	private static final String PREF_AD_SHOW_FOR_NEW_USER_MIN = "ad_show_for_new_user_min";

	public static final String PREF_AD_ALL_POPUP_INTERVAL_MIN = "ad_all_popup_interval_min";
	public static final String PREF_AD_DAY_TIME_FRAME = "ad_day_time_frame";
	public static final String PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN = "ad_all_popup_nigh_interval_min";
	private static final String PREF_US_AD_SHOW_ONLY_F = "us_ad_show_only_f";
	private static final String PREF_G_APPID = "g_appid";
	private static final String PREF_REQUEST_AD_AT_STARTUP_F = "request_ad_at_startup_f";
	private static final String PREF_REQUEST_AD_AT_SCREENON_F = "request_ad_at_screenon_f";

	/**
	 * Push keys are stored in the separate PUSH_PREF_NAME file, not in PREF_SHARED_NAME.
	 */
	private static final String PUSH_SOURCE_PKGNAME = "push_source_pkgname";
	private static final String PUSH_TARGET_LINK = "push_target_link";
	private static final String PUSH_VERSION_NAME = "push_version_name";
	private static final String PUSH_TITLE = "push_title";
	private static final String PUSH_MSG = "push_msg";
	private static final String PUSH_PREF_NAME = "push_launcher_pref";
	private static final String PUSH_LAST_SHOW_TIME = "push_last_show_time";
	private static final String PUSH_BUTTON = "push_button";
	private static final String PUSH_EVERYDAY_ONETIME = "push_everyday_onetime";
	private static final String PUSH_CAN_CLOSE_Y_N = "push_can_close_y_n";

	public static final String PREF_SHOW_WHICH_AD_RECENT = "show_which_ad_recent";

	/**
	 * Appended to the package name to form the broadcast action sent after a control config is
	 * saved.
	 */
	public static final String ACTION_CONTROL_VERSION = ".VERSION_CONTROL_ACTION";

	/**
	 * Both URLs stay empty until setControlVersionUrl and setControlCommonUrl are called. If
	 * CHARGING_CONTROL_URL is empty, onHandleIntent returns at once and fetches nothing, not even
	 * the common config.
	 */
	private static String CHARGING_CONTROL_URL = "";
	private static String SERVICE_CONTROL_URL = "";

	/**
	 * Config servers tried in this order by reqServiceCfgUrl, each returning the product and
	 * common URLs as JSON.
	 */
	private static final String SERVICE_CFG_URL1 = "http://www.cfg-server.example/cfg/get_new_cfg.php";
	private static final String SERVICE_CFG_URL2 = "http://203.0.113.10/cfg/get_new_cfg.php";
	private static final String SERVICE_CFG_URL3 = "http://203.0.113.11/cfg/get_new_cfg.php";
	private static final String PREF_IAB_POP_INTERVAL_MIN = "iab_pop_interval_min";
	public static final String KEY_CURRENT_VERSION_INSTALL_TIME = "key_current_version_install_time";
	public static final String KEY_DEFAULT_PRIMARY_VERSION = "key_default_primary_version";

	/**
	 * Sent as the "series" and "product" request parameters by reqServiceCfgUrl; set through
	 * setCommonProduct.
	 */
	private static String CFG_COMMON = "";
	private static String CFG_PRODUCT= "";

	/**
	 * Process-wide cache of the package's first install time: 0 means not yet looked up, and -1
	 * means the lookup failed.
	 */
	private static long LAUNCHER_INSTALL_TIME = 0;

	/**
	 * Filled by reqServiceCfgUrl and kept for the life of this service instance, so a later step
	 * in the same run can reuse them.
	 */
	private String mCfgUrl = "";
	private String mCommonUrl = "";
	private static final String TRANS_S_PKGN = "trans_s_pkgn";
	private static final String TRANS_T_LINK = "trans_t_link";
	private static final String TRANS_MSG = "trans_msg";

	public AdVersionService(){
		super(TAG);
	}

	/**
	 * Counts launcher creations in the default preferences and stops incrementing at 5000, so the
	 * stored value never exceeds 5000.
	 */
	public static void addLauncherCreate(Context context){
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int ct = sp.getInt("launcher_oncreate", 0);
		if (ct < 5000) {
			ct++;
			sp.edit().putInt("launcher_oncreate", ct).commit();
		}
	}

	/**
	 * Each getter below returns the cached server value or, before any config is saved, the same
	 * default the parsers use, for example 20 clicks here.
	 */
	public static int getAdClickMax(Context app){
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getInt(PREF_AD_CLICK_MAX, 20);
	}

	public static String getAdDayFrame(Context app){
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_MULTI_PROCESS).getString(PREF_AD_DAY_TIME_FRAME, "9-18");
	}

	public static String getAdMixConfig(Context app){
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getString(PREF_AD_MIX, "");
	}

	public static String getAdMobAppid(Context context) {
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_MULTI_PROCESS).getString(PREF_G_APPID, "");
	}

	public static int getAdReqMax(Context app){
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getInt(PREF_AD_REQ_MAX, 200);
	}

	public static int getAdShowMax(Context app) {
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getInt(PREF_AD_SHOW_MAX, 80);
	}

	/**
	 * getFloat throws ClassCastException when the key holds a non-float value, so the catch keeps
	 * the default of 5 minutes in that case.
	 */
	public static float getAllPopupAdInterval(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_MULTI_PROCESS);
		float found = 5;
		try {
			found = sp.getFloat(PREF_AD_ALL_POPUP_INTERVAL_MIN, 5);
		} catch (Exception e) {
		}
		return found;
	}

	public static boolean getChargingShowCtrl(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getBoolean(CHARGING_SCREEN_SHOW_FLAG, true);
	}

	public static int getChargingStyle(Context app) {
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getInt(PREF_CH_STYLE, CH_STYLE_BLUR);
	}

	public static long getCurrentVersionInstallTime(Context ctx){
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		return sp.getLong(KEY_CURRENT_VERSION_INSTALL_TIME, -1);
	}

	/**
	 * On the first call nothing is stored (-1), so it records the current version code and the
	 * current time as this version's install time; later calls return the stored code unchanged.
	 * overNewInstallMins relies on this to make sure an install time exists.
	 */
	public static int getDefaultVersion(Context context){
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		int found = sp.getInt(KEY_DEFAULT_PRIMARY_VERSION, -1);
		if(found == -1){
			found = getVersionCode(context);
			// Two separate commits; both keys are written only here, together.
			sp.edit().putInt(KEY_DEFAULT_PRIMARY_VERSION, found).commit();
			sp.edit().putLong(KEY_CURRENT_VERSION_INSTALL_TIME, System.currentTimeMillis()).commit();
		}
		return found;
	}

	public static float getIabShowPrimeInterval(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getFloat(PREF_IAB_POP_INTERVAL_MIN, 30);
	}

	public static long getLastPushShow(Context context){
		return context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).getLong(PUSH_LAST_SHOW_TIME, -1);
	}

	public static int getLauncherCreate(Context context){
		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getInt("launcher_oncreate", 0);
	}

	public static String getPrefLatestVersion(Context app) {
		return app.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getString(PREF_LATEST_VERSION, "");
	}

	public static String[] getPushInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE);
		return new String[]{sp.getString(PUSH_TITLE, ""), sp.getString(PUSH_MSG, ""), sp.getString(PUSH_BUTTON, "")};
	}

	public static String getPushSourcePkg(Context context){
		return context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).getString(PUSH_SOURCE_PKGNAME, "");
	}

	public static String getPushTarget(Context context){
		return context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).getString(PUSH_TARGET_LINK, "");
	}

	public static String getPushVersion(Context context){
		return context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).getString(PUSH_VERSION_NAME, "");
	}

	public static String getRecentAdCtr(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getString(PREF_SHOW_WHICH_AD_RECENT, "fb our");
	}

	public static int getRecentInterval(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).getInt(PREF_RECENT_INTERVAL, 1);
	}

	public static String getServiceIP(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getString(PREF_SERVER_IP, "203.0.113.10");
	}

	public static String getTransMsg(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getString(TRANS_MSG, "");
	}

	public static String getTransSPkgn(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getString(TRANS_S_PKGN, "");
	}

	public static String getTransTPkgn(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getString(TRANS_T_LINK, "");
	}

	/**
	 * Returns 0 when the package lookup throws or yields no info.
	 */
	public static int getVersionCode(Context context) {
		int result = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (info != null) {
				result = info.versionCode;
			}
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * True when more than 12 hours (43,200,000 ms) have passed since saveChargingTime last ran.
	 * With no stamp, time is -1 and the difference is the whole current time, so it is true.
	 */
	public static boolean isLoadVersionData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SHARED_NAME,
				Context.MODE_PRIVATE);
		long time = sp.getLong(PREF_CACHE_TIME, -1);
		return System.currentTimeMillis() - time > 12 * 3600 * 1000;
	}

	/**
	 * Compares the package name stored from the server's pkg_name field with this app's own
	 * package name.
	 */
	public static boolean isMatchServicePkg(Context context) {
		String servicePkg = context.getSharedPreferences(PREF_SHARED_NAME,
				Context.MODE_PRIVATE).getString(PREF_PKG_NAME, "");
		return TextUtils.equals(servicePkg, context.getPackageName());
	}

	public static boolean isOnlyUsUserReqAd(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getBoolean(com.lib.ch.AdVersionService.PREF_US_AD_SHOW_ONLY_F, false);
	}

	/**
	 * The server sends these flags as ints, and any value above 0 counts as true; the defaults are
	 * 1 here and 0 in isPopupShowUpper.
	 */
	public static boolean isPopupClickBlankNotClose(Context context) {
		int r = context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_MULTI_PROCESS).getInt(PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F, 1);
		return r > 0;
	}

	public static boolean isPopupShowUpper(Context context){
		int r = context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_MULTI_PROCESS).getInt(PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F, 0);
		return r > 0;
	}

	public static boolean isPuchClickClose(Context context){
		return context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).getBoolean(PUSH_CAN_CLOSE_Y_N, true);
	}

	/**
	 * Only the exact string "everyday" counts; the default "onetime" and any other value return
	 * false.
	 */
	public static boolean isPushEveryday(Context context){
		String can = context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).getString(PUSH_EVERYDAY_ONETIME, "onetime");
		return TextUtils.equals("everyday", can);
	}

	public static boolean isReqAdWhenScreenOn(Context context){
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getBoolean(com.lib.ch.AdVersionService.PREF_REQUEST_AD_AT_SCREENON_F, true);
	}

	public static boolean isReqAllAdOnStart(Context context) {
		return context.getSharedPreferences(PREF_SHARED_NAME,
                Context.MODE_PRIVATE).getBoolean(com.lib.ch.AdVersionService.PREF_REQUEST_AD_AT_STARTUP_F, true);
	}

	// 安装超过配置的分钟数后才展示弹窗广告
	public static boolean overNewInstallMins(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SHARED_NAME,
				Context.MODE_MULTI_PROCESS);
		float minutes = sp.getFloat(PREF_AD_SHOW_FOR_NEW_USER_MIN, 1);
		getDefaultVersion(context);
		long install = AdVersionService.getCurrentVersionInstallTime(context);
		return (System.currentTimeMillis() - install) > minutes * 60 * 1000;
	}

	/**
	 * Unlike tryParseCommonConfig, this writes every key whether or not the JSON holds it, so a
	 * missing field resets the stored value to the default shown next to it. The optDouble calls
	 * sit in try blocks, so a failure there keeps the preset default.
	 */
	private void parseResponse(String resp) throws JSONException {
		JSONObject json = new JSONObject(resp);
		String ip = json.optString(PREF_SERVER_IP, "203.0.113.10");
		int chStyle = json.optInt(PREF_CH_STYLE, CH_STYLE_BLUR);
		String packInService = json.optString(PREF_PKG_NAME);
		SharedPreferences sharedPreferences = getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE);
		int recent_interval = json.optInt(PREF_RECENT_INTERVAL, 1);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String latest_version = json.optString(PREF_LATEST_VERSION, "");
		float minus_every_all = 1;
		try {
			minus_every_all = (float) json.optDouble(PREF_AD_ALL_POPUP_INTERVAL_MIN, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		float minus_every_all_night = (float) 0.2;
		try {
			minus_every_all_night = (float) json.optDouble(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN, 0.2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String time_frame = json.optString(PREF_AD_DAY_TIME_FRAME, "9-18");
		int adReqMax = json.optInt(PREF_AD_REQ_MAX, 200);
		int adShowMax = json.optInt(PREF_AD_SHOW_MAX, 80);
		int adClickMax = json.optInt(PREF_AD_CLICK_MAX, 20);

		float show_for_new_min = 1;
		try {
			show_for_new_min = (float) json.optDouble(PREF_AD_SHOW_FOR_NEW_USER_MIN, 1);
		} catch (Exception e) {
		}
		int request_ad_at_startup_f = json.optInt(PREF_REQUEST_AD_AT_STARTUP_F, 1);
		int us_ad_show_only_f = json.optInt(PREF_US_AD_SHOW_ONLY_F, 0);
		int request_ad_at_screenon_f = json.optInt(PREF_REQUEST_AD_AT_SCREENON_F, 1);
		// onHandleIntent turned every '~' in the response into '_' before parsing, and this turns
		// '_' back into '~' for this one value only. Example: "a_b" is stored as "a~b".
		String g_appid = json.optString(PREF_G_APPID).replace("_", "~");
		int ad_popup_setting_show_in_upper_part_f = json.optInt(PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F, 1);
		int ad_popup_click_blank_not_close_ad_f = json.optInt(PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F, 1);

		String transType = json.optString(TRANS_S_PKGN, "");
		String transToPkgn = json.optString(TRANS_T_LINK, "");
		String transMsg = json.optString(TRANS_MSG, "");

		String ad_show_which_ad_recent = json.optString(PREF_SHOW_WHICH_AD_RECENT, "fb our");

		String ad_mix = json.optString(PREF_AD_MIX);
		int conf_version = json.optInt(CONF_VERSION);

		String source_pkg = json.optString(PUSH_SOURCE_PKGNAME, "");
		getPushSourcePkg(getApplicationContext());
		String target_link = json.optString(PUSH_TARGET_LINK, "");
		String push_title = json.optString(PUSH_TITLE, "");
		String push_msg = json.optString(PUSH_MSG, "");
		String push_button = json.optString(PUSH_BUTTON, "");
		String everydayOnetime = json.optString(PUSH_EVERYDAY_ONETIME, "onetime");
		boolean canCloseY = TextUtils.equals("y", json.optString(PUSH_CAN_CLOSE_Y_N, "y"));
		float all_popup_common_interval_f = 30;
		try {
			all_popup_common_interval_f = (float) json.optDouble(PREF_IAB_POP_INTERVAL_MIN, 30);
		} catch (Exception e) {
		}

		String version_name = json.optString(PUSH_VERSION_NAME, "");
		SharedPreferences push_sp = getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor push_editor = push_sp.edit();
		// A new conf_version clears the last push show time, so the push content that follows is
		// treated as not yet shown.
		int lt = sharedPreferences.getInt(CONF_VERSION, 0);
		if(lt != conf_version){
			setLastPushShow(getApplicationContext(), -1);
		}
		// Push fields are committed to their own file first, and the main file, including
		// conf_version, is committed last. The int flags become booleans only when they equal 1,
		// so a value of 2 stores false. The "y"/"n" close flag becomes a boolean that is true only
		// for "y".
		push_editor.putString(PUSH_SOURCE_PKGNAME, source_pkg).putString(PUSH_TARGET_LINK, target_link)
		.putString(PUSH_VERSION_NAME, version_name).putString(PUSH_TITLE, push_title).putString(PUSH_MSG, push_msg).putString(PUSH_BUTTON, push_button)
		.putBoolean(PUSH_CAN_CLOSE_Y_N, canCloseY)
		.putString(PUSH_EVERYDAY_ONETIME, everydayOnetime).commit();
		//最后保存版本序号
		editor.putInt(CONF_VERSION, conf_version).putString(PREF_SERVER_IP, ip).putInt(PREF_CH_STYLE, chStyle)
		.putString(PREF_PKG_NAME, packInService).putInt(PREF_RECENT_INTERVAL, recent_interval)
		.putString(PREF_LATEST_VERSION, latest_version).remove(PREF_AD_ALL_POPUP_INTERVAL_MIN).putFloat(PREF_AD_ALL_POPUP_INTERVAL_MIN, minus_every_all)
		.putString(PREF_AD_DAY_TIME_FRAME, time_frame).putInt(PREF_AD_REQ_MAX, adReqMax).putInt(PREF_AD_SHOW_MAX, adShowMax).putInt(PREF_AD_CLICK_MAX, adClickMax)
		.putFloat(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN, minus_every_all_night).putString(PREF_G_APPID, g_appid)
		.putInt(PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F, ad_popup_setting_show_in_upper_part_f)
		.putInt(PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F, ad_popup_click_blank_not_close_ad_f)
		.putString(TRANS_S_PKGN, transType) .putString(TRANS_T_LINK, transToPkgn) .putString(TRANS_MSG, transMsg)
		.putString(PREF_SHOW_WHICH_AD_RECENT, ad_show_which_ad_recent).putString(PREF_AD_MIX, ad_mix).putFloat(PREF_AD_SHOW_FOR_NEW_USER_MIN, show_for_new_min)
		.putBoolean(PREF_REQUEST_AD_AT_STARTUP_F, request_ad_at_startup_f==1).putBoolean(PREF_US_AD_SHOW_ONLY_F, us_ad_show_only_f==1)
		.putBoolean(PREF_REQUEST_AD_AT_SCREENON_F, request_ad_at_screenon_f==1)
		.putFloat(PREF_IAB_POP_INTERVAL_MIN, all_popup_common_interval_f).commit();
	}

	//记录展现广告时间
	public static void savePopupAdShow(Context context){
		// Passes the file name, key and current time to PreferenceHelper.putLong;
		// shouldShowProPopupAd and shouldshowChargingAd subtract PREF_AD_POPUP_SHOW_TIME from the
		// current time to enforce their intervals.
		PreferenceHelper.getInstance(context).putLong(PREF_SHARED_NAME, PREF_AD_POPUP_SHOW_TIME, System.currentTimeMillis());
	}

	public static void setChargingShowCtrl(Context context, boolean showCharging){
		context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE).edit().putBoolean(CHARGING_SCREEN_SHOW_FLAG, showCharging).commit();
	}

	//控制文件来自哪个product name
	public static void setCommonProduct(String common, String product){
		CFG_COMMON = common;
		CFG_PRODUCT = product;
	}

	//用于服务器配置的控制参数
	public static void setControlCommonUrl(String url){
		SERVICE_CONTROL_URL = url;
	}

	//用于充电页面的控制参数
	public static void setControlVersionUrl(String url) {
		CHARGING_CONTROL_URL = url;
	}

	/**
	 * Also called by parseResponse with -1 when conf_version changes.
	 */
	public static void setLastPushShow(Context context, long lastTime){
		context.getSharedPreferences(PUSH_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(PUSH_LAST_SHOW_TIME, lastTime).commit();
	}

	/**
	 * Looks up firstInstallTime once per process and caches it in LAUNCHER_INSTALL_TIME. If the
	 * lookup fails, the cache is set to -1, so the elapsed-time test counts from time zero and
	 * normally passes.
	 */
	public static boolean shouldShowAd(Context context, String disabledHK) {
		if(LAUNCHER_INSTALL_TIME == 0){
			PackageInfo info = null;
			try{
				info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			}catch(Exception e){

			}
			LAUNCHER_INSTALL_TIME = (info != null) ? info.firstInstallTime : -1;
		}
		if(!shouldShowAdLimitedTime(context, disabledHK, LAUNCHER_INSTALL_TIME)){
			return false;
		}
		return true;
	}

	/**
	 * hk names an int preference holding hours, defaulting to 1; the value 100 turns the ad off
	 * completely. Example: 24 gives true once more than 86,400,000 ms have passed since match. The
	 * 1000L multiplier makes the final product a long.
	 */
	private static boolean shouldShowAdLimitedTime(Context context, String hk, long match) {
		SharedPreferences sp = context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE);
		int interval = sp.getInt(hk, 1);
		if(interval == 100){
			return false;
		}
		long time = System.currentTimeMillis();
		return time - match > interval * 60 * 60 * 1000L;
	}

	/**
	 * Chooses the day or night minimum gap from the PREF_AD_DAY_TIME_FRAME string "start-end" and
	 * returns true once that many minutes have passed since the last pop-up. It returns false
	 * while the install is newer than overNewInstallMins allows.
	 */
	public static boolean shouldShowProPopupAd(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_MULTI_PROCESS);
		if(!overNewInstallMins(context)){
			return false;
		}
		long latest = System.currentTimeMillis();
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String timeFrame = sp.getString(PREF_AD_DAY_TIME_FRAME, "9-18");
		// If parsing fails partway, the values parsed so far are kept; for example, "10-x" gives
		// start 10 and end 18.
		String[] frames = timeFrame.split("-");
		int start = 9;
		int end = 18;
		try {
			start = Integer.valueOf(frames[0]);
			end = Integer.valueOf(frames[1]);
		} catch (Exception e) {
		}

		float minus_min = 1;
		// With "9-18", currentHour + 1 must be above 9 and below 18, so hours 9 through 16 use the
		// day interval. Hour 17 and the night hours use the night interval, which defaults to 0.2
		// minutes (12,000 ms).
		if(currentHour + 1 > start && currentHour + 1 < end){
			try {
				minus_min = sp.getFloat(PREF_AD_ALL_POPUP_INTERVAL_MIN, 1);
			} catch (Exception e) {
			}
		}else{
			minus_min = (float) 0.2;
			try {
				minus_min = sp.getFloat(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN, (float) 0.2);
			} catch (Exception e) {
			}
		}

		// With no pop-up recorded, the stored time is -1, the gap is the whole current time, and
		// the check passes.
		return !((latest - sp.getLong(PREF_AD_POPUP_SHOW_TIME, -1))< minus_min * 60 * 1000); // min
	}

	/**
	 * Uses the day pop-up interval at every hour, with a default of 5 minutes, and also requires
	 * the new-install period to be over; the install check runs first, so it always records the
	 * install time.
	 */
	public static boolean shouldshowChargingAd(Context context){
		SharedPreferences sp = context.getSharedPreferences(PREF_SHARED_NAME, Context.MODE_PRIVATE);
		boolean passdays = overNewInstallMins(context);
		long latest = System.currentTimeMillis();
		float minus = 5;
		try {
			minus = sp.getFloat(PREF_AD_ALL_POPUP_INTERVAL_MIN, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return !((latest - sp.getLong(PREF_AD_POPUP_SHOW_TIME, -1))< minus * 60 * 1000) && passdays; // min
	}

	/**
	 * Makes the intent explicit to this package and swallows any exception from starting the
	 * service, so callers never see a failure.
	 */
	public static void startService(Context context) {
		Intent intent = new Intent(context, AdVersionService.class);
		try{
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}catch(Exception e){
		}
	}

	/**
	 * Writes only the keys present in the JSON (has()), so absent fields keep their previous
	 * values; all changes are committed together at the end.
	 */
	private void tryParseCommonConfig(String resp) throws Exception{
		JSONObject json = new JSONObject(resp);
		SharedPreferences.Editor editor = getSharedPreferences(
				PREF_SHARED_NAME, Context.MODE_PRIVATE).edit();
		if (json.has(PREF_SERVER_IP)) {
			String ip = json.optString(PREF_SERVER_IP, "203.0.113.10");
			editor.putString(PREF_SERVER_IP, ip);
		}

		if (json.has(PREF_CH_STYLE)) {
			int chStyle = json.optInt(PREF_CH_STYLE, CH_STYLE_BLUR);
			editor.putInt(PREF_CH_STYLE, chStyle);
		}
		if (json.has(PREF_RECENT_INTERVAL)) {
			int recent_interval = json.optInt(PREF_RECENT_INTERVAL, 1);
			editor.putInt(PREF_RECENT_INTERVAL, recent_interval);
		}
		if (json.has(PREF_SHOW_WHICH_AD_RECENT)) {
			String which = json.optString(PREF_SHOW_WHICH_AD_RECENT, "fb our");
			editor.putString(PREF_SHOW_WHICH_AD_RECENT, which);
		}
		if (json.has(PREF_AD_ALL_POPUP_INTERVAL_MIN)) {
			try {
				float value = (float) json.optDouble(PREF_AD_ALL_POPUP_INTERVAL_MIN, 1);
				editor.remove(PREF_AD_ALL_POPUP_INTERVAL_MIN);
				editor.putFloat(PREF_AD_ALL_POPUP_INTERVAL_MIN, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (json.has(PREF_AD_REQ_MAX)) {
			try {
				int value = json.optInt(PREF_AD_REQ_MAX, 200);
				editor.remove(PREF_AD_REQ_MAX);
				editor.putInt(PREF_AD_REQ_MAX, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (json.has(PREF_AD_SHOW_MAX)) {
			try {
				int value = json.optInt(PREF_AD_SHOW_MAX, 200);
				editor.remove(PREF_AD_SHOW_MAX);
				editor.putInt(PREF_AD_SHOW_MAX, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (json.has(PREF_AD_CLICK_MAX)) {
			try {
				int value = json.optInt(PREF_AD_CLICK_MAX, 200);
				editor.remove(PREF_AD_CLICK_MAX);
				editor.putInt(PREF_AD_CLICK_MAX, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (json.has(PREF_AD_DAY_TIME_FRAME)) {
			try {
				String frame = json.optString(PREF_AD_DAY_TIME_FRAME, "9-18");
				editor.remove(PREF_AD_DAY_TIME_FRAME);
				editor.putString(PREF_AD_DAY_TIME_FRAME, frame);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (json.has(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN)) {
			try {
				float value = (float) json.optDouble(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN, 0.2);
				editor.remove(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN);
				editor.putFloat(PREF_AD_ALL_POPUP_NIGHT_INTERVAL_MIN, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (json.has(PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F)) {
			int uv = json.optInt(PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F, 1);
			editor.putInt(PREF_AD_POPUP_SETTING_SHOW_IN_UPPER_PART_F, uv);
		}
		if (json.has(PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F)) {
			int uv = json.optInt(PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F, 1);
			editor.putInt(PREF_AD_POPUP_CLICK_BLANK_NOT_CLOSE_AD_F, uv);
		}
		if (json.has(PREF_AD_MIX)) {
			String mix = json.optString(PREF_AD_MIX);
			editor.putString(PREF_AD_MIX, mix);
		}
		if(json.has(PREF_IAB_POP_INTERVAL_MIN)){
			float f = 30;
			try {
				 f = (float) json.optDouble(PREF_IAB_POP_INTERVAL_MIN, 30);
			} catch (Exception e) {
			}
			editor.putFloat(PREF_IAB_POP_INTERVAL_MIN, f);
		}
		editor.commit();
	}

	/**
	 * Two phases run in order: the charging/product control config, then the common config. The
	 * second phase is skipped only if its URL and the fallback are both empty.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String service_control_url_resp = "";
		Bundle params = new Bundle();
		Intent broadcast;
		// Without a charging control URL, nothing is fetched, including the common config below.
		if(TextUtils.isEmpty(CHARGING_CONTROL_URL)){
			return;
		}
		String controlResponse = "";
		try {
			// IOException is only logged and other exceptions are reported to the analytics agent;
			// either way controlResponse stays empty and the fallback branch runs.
			controlResponse = HttpClient.requestText(CHARGING_CONTROL_URL,
					params);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			MobclickAgent.reportError(getApplicationContext(), e);
		}
		if (!TextUtils.isEmpty(controlResponse)) {
			try {
				// '/' and '~' are turned into '_' before parsing; parseResponse turns '_' back
				// into '~' only for the g_appid value.
				controlResponse = controlResponse.replace("/", "_");
				controlResponse = controlResponse.replace("~", "_");
				parseResponse(controlResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
				MobclickAgent.reportError(getApplicationContext(), e);
				throw e;
			}
			// Stamping the cache time makes isLoadVersionData return false for the next 12 hours.
			saveChargingTime(getApplicationContext());
			broadcast = new Intent(getPackageName() + ACTION_CONTROL_VERSION);
			sendBroadcast(broadcast);
		} else {
			// Resolves mCfgUrl and mCommonUrl from the config servers; if no product URL comes
			// back, no control config is saved in this run.
			reqServiceCfgUrl();
			if(!TextUtils.isEmpty(mCfgUrl)){
				controlResponse = "";
				try {
					controlResponse = HttpClient.requestText(mCfgUrl,
							params);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e){
					MobclickAgent.reportError(getApplicationContext(), e);
				}
				if (!TextUtils.isEmpty(controlResponse)) {
					try {
						controlResponse = controlResponse.replace("/", "_");
						controlResponse = controlResponse.replace("~", "_");
						parseResponse(controlResponse);
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (Exception e){
						e.printStackTrace();
						MobclickAgent.reportError(getApplicationContext(), e);
						throw e;
					}

					saveChargingTime(getApplicationContext());
					broadcast = new Intent(getPackageName() + ACTION_CONTROL_VERSION);
					sendBroadcast(broadcast);
				}
			}
		}


		// Empty by default, so the common config is fetched only after setControlCommonUrl has
		// been called.
		if(!TextUtils.isEmpty(SERVICE_CONTROL_URL)){
			try {
				service_control_url_resp = HttpClient.requestText(SERVICE_CONTROL_URL,
						params);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e){
				MobclickAgent.reportError(getApplicationContext(), e);
			}
			if (!TextUtils.isEmpty(service_control_url_resp)) {
				try {
					// Only '/' is replaced for the common config; '~' is left as sent.
					service_control_url_resp = service_control_url_resp.replace("/", "_");
					tryParseCommonConfig(service_control_url_resp);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
					MobclickAgent.reportError(getApplicationContext(), e);
				}
			}else{
				// Reuses the URLs resolved during the first phase, if any, to avoid asking the
				// config servers twice; if the common URL is still empty, the method ends here.
				if(TextUtils.isEmpty(mCommonUrl)){
					reqServiceCfgUrl();
				}
				if(TextUtils.isEmpty(mCommonUrl)){
					return;
				}
				try {
					service_control_url_resp = HttpClient.requestText(mCommonUrl,
							params);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e){
					MobclickAgent.reportError(getApplicationContext(), e);
				}
				if (!TextUtils.isEmpty(service_control_url_resp)) {
					try {
						service_control_url_resp = service_control_url_resp.replace("/", "_");
						tryParseCommonConfig(service_control_url_resp);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
						MobclickAgent.reportError(getApplicationContext(), e);
					}
				}
			}
		}
	}

	/**
	 * Tries the three config servers in order. It stops after the first one only when both URLs
	 * come back non-empty, and it asks the next server if either is missing. Each successful reply
	 * overwrites both fields, and optString yields an empty string for an absent key. IO and JSON
	 * errors are only logged and leave the previous values in place.
	 */
	public void reqServiceCfgUrl(){
		Bundle params = new Bundle();
		params.putString("series", CFG_COMMON);
		params.putString("product", CFG_PRODUCT);
		String resp = "";
		try {
			resp = HttpClient.requestText(NetUtils.serverUrl(SERVICE_CFG_URL1), params);
			JSONObject json = new JSONObject(resp);
			mCommonUrl = json.optString("cloud_cfg_common");
			mCfgUrl = json.optString("cloud_cfg_product");
		}catch (IOException e) {
			e.printStackTrace();
		}catch (JSONException e){
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(mCommonUrl) || TextUtils.isEmpty(mCfgUrl)){
			try {
				resp = HttpClient.requestText(NetUtils.serverUrl(SERVICE_CFG_URL2), params);
				JSONObject json = new JSONObject(resp);
				mCommonUrl = json.optString("cloud_cfg_common");
				mCfgUrl = json.optString("cloud_cfg_product");
			}catch (IOException e) {
				e.printStackTrace();
			}catch (JSONException e){
				e.printStackTrace();
			}
		}else{
			return;
		}
		if(TextUtils.isEmpty(mCommonUrl) || TextUtils.isEmpty(mCfgUrl)){
			try {
				resp = HttpClient.requestText(NetUtils.serverUrl(SERVICE_CFG_URL3), params);
				JSONObject json = new JSONObject(resp);
				mCommonUrl = json.optString("cloud_cfg_common");
				mCfgUrl = json.optString("cloud_cfg_product");
			}catch (IOException e) {
				e.printStackTrace();
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records the time of the last saved control config under PREF_CACHE_TIME; isLoadVersionData
	 * measures its 12-hour window from this value.
	 */
	public void saveChargingTime(Context context){
		context.getSharedPreferences(PREF_SHARED_NAME,
				Context.MODE_PRIVATE).edit().putLong(PREF_CACHE_TIME, System.currentTimeMillis()).commit();
	}
}
