/*
 * Hosts an H5 game in a full-screen WebView and manages the dialogs around opening and leaving it.
 * A GameBridge instance fills in the shared state before the page runs: the static cache mode, the
 * substrings of allowed and blocked URLs, the dialog context and the opening flag. onCreate reads
 * that cache mode once, works out from vendor-specific reflective checks whether the screen has a
 * cutout, and sets up the status bar and WebView to match. The static helpers take the activity as
 * a parameter, so the web view clients and dialog listeners, which are each given this activity,
 * can reach its private fields. The back key pauses the page and opens the exit dialog, and
 * finishOnResume carries the user's choice until resumeAndFinish.
 */
package com.dravinor.H5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.e_2;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dravinor.launcher.util.AppUtil;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.dialog.BrowserDismissListener;
import app.dialog.BrowserNegativeClickListener;
import app.dialog.BrowserPositiveClickListener;
import app.net.NetUtils;
import com.dravinor.launcher.R;

@SuppressLint("Registered")
public class H5GameBrowser extends Activity {

    static final Boolean FALSE_FLAG = false;
    /**
     * Static, so it is shared by every instance; onCreate reads it only once, which means
     * GameBridge.setCacheMode must run before an activity is created to affect that activity.
     */
    private static String cacheMode;
    private WebSettings webSettings;
    private WebView webView;
    /**
     * handleDialogCancel sets this and handleDialogDismiss clears it; resumeAndFinish finishes the
     * activity only while it is true.
     */
    private boolean finishOnResume = false;
    /**
     * Holds URL substrings, not prefixes; an empty array still blocks every request once
     * filterEnabled is true.
     */
    private String[] allowedUrls = new String[0];
    private boolean filterEnabled = false;
    private ProgressDialog progressDialog;
    /**
     * Only setBlockedUrls sets this, and it gates both the progress dialog and the
     * blocked-resource check.
     */
    private boolean gameOpening = false;
    private Context context = null;
    private String[] blockedUrls = null;
    /**
     * Nothing shown here resets it, so after one blocked match the progress dialog is not reopened
     * when the exit dialog is dismissed.
     */
    boolean blocked = false;
    GameOverListener closeCallback;
    String pendingUrl;


    static {
        cacheMode = "Cachemode_Cache";
    }

    public H5GameBrowser() {
        closeCallback = null;
        pendingUrl = null;
    }


    /**
     * Resumes the web view that onKeyDown paused, then finishes if a cancel was recorded; the flag
     * is cleared afterwards so a second call only resumes.
     */
    public static void resumeAndFinish(H5GameBrowser h5GameBrowser) {
        h5GameBrowser.webView.onResume();
        if (h5GameBrowser.finishOnResume) {
            h5GameBrowser.finish();
            h5GameBrowser.finishOnResume = false;

        }
    }


    // without an active filter every request is allowed; otherwise only URLs containing an allowed part
    static boolean isRequestAllowed(H5GameBrowser activity, WebResourceRequest request) {

        // The null check also makes filtering a no-op when no list is set.
        if (!activity.filterEnabled || activity.allowedUrls == null) { return true;}

        // Matching is plain contains on the full URL text, so a part such as "assets" also matches
        // when it appears only in a path segment or the query string.
        for (String p: activity.allowedUrls) {
            if (request.getUrl().toString().contains(p)) {
                return true;
            }
        }
        String url = request.getUrl().toString();
        return false;
    }

    /**
     * Acts only once setBlockedUrls has run and a progress dialog exists; any URL containing one
     * of the blocked substrings marks the game as blocked and closes the spinner if it is visible.
     */
    static void checkBlockedResource(H5GameBrowser activity, String url) {

        if (activity.blockedUrls != null && activity.gameOpening && activity.progressDialog != null) {

            for (String s: activity.blockedUrls) {
                if (url.contains(s)) {
                    activity.blocked = true;

                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                }
            }
        }
    }


    private void showExitDialog() {
        MaterialAlertDialogBuilder builder;


        // A theme that lacks the attribute counts as light (default true), so the plain builder is
        // used; otherwise the dark settings style is applied.
        if (e_2.getThemeBoolean(this.getTheme(), R.attr.isLightTheme, true)) {

            builder = new MaterialAlertDialogBuilder(H5GameBrowser.this);

        } else {
            builder = new MaterialAlertDialogBuilder(H5GameBrowser.this,
                    R.style.SettingsMaterialAlertDialog);
        }

        builder.setMessage("Do you want to exit this game?")



                .setPositiveButton("yes", new BrowserPositiveClickListener(H5GameBrowser.this))
                .setNegativeButton("cancel", new BrowserNegativeClickListener(H5GameBrowser.this));

        // Not cancelable, so the dialog can only be closed through its buttons, not by back or an
        // outside touch.
        builder.setOnDismissListener(

                new BrowserDismissListener(H5GameBrowser.this)

        ).setCancelable(false);
        Drawable background = builder.getBackground();


        // Only a shape drawable can take the corner radius; any other background keeps its own
        // corners.
        if (background instanceof MaterialShapeDrawable) {

            ((MaterialShapeDrawable) background)
                    .setCornerSize(getResources()
                            .getDimension(R.dimen.settings_dialog_corner_radius));
        }


        builder.show();




    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int hasNotch;
        boolean hasNotchInScreen;
        hasNotch = 0;
        hasNotchInScreen = false;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_game);

        // The notch value comes from a hidden system property read through reflection, and only on
        // one manufacturer; any reflective failure leaves it at 0, meaning no cutout.
        int notch = 0;

        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                Class<?> classType = getClassLoader().loadClass("android.os.SystemProperties");

                Method get = classType.getMethod("getInt", String.class, int.class);
                notch = (int) get.invoke(classType, "ro.miui.notch", 0);

            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();

            }catch(NoSuchMethodException e){
                e.printStackTrace();
            }catch(IllegalAccessException e){
                e.printStackTrace();
            }catch(IllegalArgumentException e){
                e.printStackTrace();
            }catch(InvocationTargetException e){
                e.printStackTrace();
            }
        }

        // A value of 1 counts as a cutout at once and skips the other vendor checks.
        if (notch != 1) {
            try {

                ClassLoader classLoader = H5GameBrowser.this.getClassLoader();

                try {
                    Class notchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method hasNotchInScreenMethod;
                    hasNotchInScreenMethod = notchSizeUtil.getMethod("hasNotchInScreen");
                    hasNotchInScreen = (boolean) hasNotchInScreenMethod.invoke(notchSizeUtil);
                }
                catch (Exception e) {
                    e.printStackTrace();

                }

            }catch (Throwable e) {

            }





            // Either the reflective result or the package-manager feature counts as a cutout.
            if (hasNotchInScreen
                    ||  getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {

                hasNotch = 1;

            }else {

                String featureClass = "android.util.FtFeature";

                boolean isVivoNotch;

                try{


                    ClassLoader classLoader = H5GameBrowser.this.getClassLoader();
                    Class<?> faetureUtil = classLoader.loadClass(featureClass);

                    Method hasNotchInVivo = faetureUtil.getMethod("isFeatureSupport", int.class);
                    // Any failure in this lookup, including a missing class, is treated as no
                    // cutout.
                    isVivoNotch = (boolean) hasNotchInVivo.invoke(faetureUtil, 32);

                }catch (ClassNotFoundException e){
                    isVivoNotch = false;
                    Log.e("NotchScreenHelper", "hasNotchAtVivo ClassNotFoundException");

                }
                catch (Exception e) {
                    isVivoNotch = false;
                    e.printStackTrace();

                }catch (Throwable e){
                    isVivoNotch = false;
                }

                if (!isVivoNotch) {
                    hasNotch = 0;
                }else {

                    hasNotch = 1;
                }

            }
        } else {
            hasNotch = 1;
        }


        // With a cutout the status bar stays opaque black and the content sits below it; without
        // one the layout extends full screen under a transparent bar.
        if (hasNotch != 0) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //设置系统状态栏
            window.setStatusBarColor(Color.BLACK);
        }else {
            Window window = getWindow();

            View decorView = getWindow().getDecorView();

            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //设置系统状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT); //设置系统状态栏

        }

        // JavaScript and DOM storage are enabled for the game page; zoom and scroll bars are
        // turned off, and mixed content mode 0 lets an https page load http resources.
        webView = findViewById(R.id.webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMixedContentMode(0);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        String opendirs = getFilesDir().getAbsolutePath();

        int mode;

        // cacheMode must not be null, because a switch on a null String throws a
        // NullPointerException.
        switch (H5GameBrowser.cacheMode) {
            case "Cachemode_Cache":
                // LOAD_DEFAULT when online, otherwise LOAD_CACHE_ELSE_NETWORK
                mode = NetUtils.hasNetwork() ? -1 : 1;
                break;
            // 2 is LOAD_NO_CACHE, so every resource is fetched from the network.
            case "Cachemode_Online":
                mode = 2;
                break;

            // Any unknown string falls back to 1, LOAD_CACHE_ELSE_NETWORK.
            default:
                mode = 1;

        }
        webSettings.setCacheMode(mode);

        // Both clients are given this activity, which is how they can reach its fields through the
        // static helpers.
        webView.setWebViewClient(new H5GameWebViewClient(H5GameBrowser.this));
        webView.setWebChromeClient(new GameChromeClient(H5GameBrowser.this));

    }

    /**
     * The spinner comes back only while the game is still opening and no blocked URL has been
     * seen. Because this clears the flag that handleDialogCancel sets, whichever of the two runs
     * last decides whether resumeAndFinish finishes.
     */
    public static void handleDialogDismiss(H5GameBrowser h5GameBrowser, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        if (h5GameBrowser.gameOpening && !h5GameBrowser.blocked) {
            h5GameBrowser.showProgress();
        }
        h5GameBrowser.finishOnResume = false;
    }

    public static void handleDialogCancel(H5GameBrowser h5GameBrowser, DialogInterface dialogInterface) {
        dialogInterface.dismiss();

        h5GameBrowser.finishOnResume = true;

    }

    /**
     * Each call builds a new dialog and replaces the field, so checkBlockedResource always
     * dismisses the latest one. Cancelling the spinner opens the exit dialog.
     */
    final void showProgress() {


        if (H5GameBrowser.this.gameOpening) {

            // Uses the context stored by setBlockedUrls, not the activity itself.
            ProgressDialog dialog =progressDialog = new ProgressDialog(H5GameBrowser.this.context);

            dialog.setMessage("Opening game...");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(

                    new DialogInterface.OnCancelListener() {
                        @Override
                        public  void onCancel(DialogInterface dialogInterface) {
                            showExitDialog();
                        }
                    }
            );
            // 0 is STYLE_SPINNER, an indeterminate wheel.
            progressDialog.setProgressStyle(0);

            // Any exception from show is ignored, and the dialog then stays hidden.
            try {

                progressDialog.show();
            }catch (Exception e) {

            }


        }

    }

    @Override
    protected final void onDestroy() {
        // The page is blanked and the view is taken out of its parent before destroy; nulling the
        // field makes getWebView return null afterwards.
        if (webView != null) {

            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")

    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Pauses the page so the game stops while the exit dialog is open; super is skipped for
        // back, so the default back handling in onKeyDown does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.onPause();
            showExitDialog();
            return false;
        }
        return  super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent can time the session.
        MobclickAgent.onPause( this );
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume( this );
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

	public final WebView getWebView() {
		return webView;
	}

    /** The game's page on the server this machine serves (NetUtils.serverBase). */
    public final String hostUrl(String gameUrl) {
        return NetUtils.serverUrl(gameUrl);
    }

	public final void showPremium(){
	    AppUtil.showPremiumDialog (this, (ViewGroup) getWindow().getDecorView());
    }


    /**
     * The type of closeCallback, which setCloseCallback stores together with a URL.
     */
    public interface GameOverListener {
        void onGameOver();
    }

    /**
     * Configures the enclosing activity from outside; setCacheMode writes the static field, so it
     * affects every later onCreate in the process.
     */
    public final class GameBridge {
        public final void setCacheMode(String cacheMode) {
            H5GameBrowser.cacheMode =cacheMode;
        }

        public final void setCloseCallback(String url, H5GameBrowser.GameOverListener listener) {

            H5GameBrowser.this.closeCallback = listener;
            H5GameBrowser.this.pendingUrl = url;
        }

        /**
         * The only setter of gameOpening; the context given here must be usable for a dialog,
         * since showProgress builds its spinner from it.
         */
        public final void setBlockedUrls(Context context, String[] urls) {
            H5GameBrowser.this.gameOpening =true;
            H5GameBrowser.this.context = context;
            H5GameBrowser.this.blockedUrls = urls;
        }

        /**
         * Filtering is switched on before the loop, so even an empty array blocks all requests.
         * Entries that start with "http" are rewritten in place in the caller's array, and the
         * others are kept as given.
         */
        public final  void setAllowedUrls(String[] urls) {
            H5GameBrowser.this.filterEnabled = true;
            // The game hosts are moved onto the server the pages come from (hostUrl).
            for (int i = 0; i < urls.length; i++) {
                if (urls[i].startsWith("http")) urls[i] = NetUtils.serverUrl(urls[i]);
            }
            H5GameBrowser.this.allowedUrls = urls;
        }
    }

}
