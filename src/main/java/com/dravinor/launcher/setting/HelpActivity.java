/*
 * Shows one page in a WebView, chosen by integer extras on the launching intent. The page is
 * either an online help page picked by the device language, or a bundled about, privacy or terms
 * page. A WebViewClient shows a spinner dialog while a page loads under the default cache mode and
 * hides it when loading ends. On a load error it switches to cache-first mode and reloads the
 * failed URL. Back steps through the WebView history before leaving, and the WebView is destroyed
 * with the activity.
 */
package com.dravinor.launcher.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravinor.launcher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class HelpActivity extends BaseCompatActivity {
    /**
     * Set in onCreate and cleared in onDestroy; onKeyDown uses it without a null check.
     */
    WebView mWebView = null;
    private ProgressDialog mProgressDialog;
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            // The spinner appears only under LOAD_DEFAULT, so the cache-first retry started by
            // onReceivedError loads without it; the dialog is built once and reused.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(HelpActivity.this);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage("loading…");
                    mProgressDialog.setCancelable(true);
                }
                mProgressDialog.show();
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failUrl) {
            // Testing the mode first limits the fallback to one retry: once the mode is
            // cache-first, later errors only dismiss the dialog instead of reloading again.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failUrl);
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    };

    /**
     * The null and showing checks make a call before any dialog exists, or a second call, do
     * nothing.
     */
    static void dismissProgressDialog(HelpActivity activity) {
        if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
            activity.mProgressDialog.dismiss();
        }
    }

    /**
     * Builds the dialog lazily with the same settings as onPageStarted and stores it in the same
     * field.
     */
    static void showProgressDialog(HelpActivity activity) {
        if (activity.mProgressDialog == null) {
            activity.mProgressDialog = new ProgressDialog(activity);
            activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            activity.mProgressDialog.setMessage("loading…");
            activity.mProgressDialog.setCancelable(true);
        }
        activity.mProgressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = null;
        // Without extras the defaults 101 and 201 keep the title and select the help page.
        int showOrHideTitle = intent.getIntExtra("show_or_hide_title", 101);
        int switchWebviewSelect = intent.getIntExtra("switch_webview_select", 201);
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and setContentView.
        if (showOrHideTitle == 100) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        mWebView = findViewById(R.id.wdt_about);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(mWebViewClient);
        // A value other than 201, 202, 205 or 206 leaves url null when it reaches loadUrl.
        switch (switchWebviewSelect) {
            case 201:
                setTitle(R.string.help);
                Locale defaultLocale = Locale.getDefault();
                // Only the language code is compared, so Chinese locales of every region get the
                // Chinese help URL.
                if (TextUtils.equals(defaultLocale.getLanguage(), Locale.CHINESE.getLanguage())) {
                    url = app.net.NetUtils.serverUrl("https://launcher-help.example/app/helpcn.php");

                } else {
                    url = app.net.NetUtils.serverUrl("https://launcher-help.example/app/helpen.php");

                }
                break;
            case 202:
                setTitle(R.string.about);
                url = "file:///android_asset/about.html";
                break;
            case 205:
                setTitle(R.string.privacy);
                url = "file:///android_asset/privacy.html";
                break;
            case 206:
                setTitle(R.string.term_of_service);
                url = "file:///android_asset/terms.html";
                break;
        }
        mWebView.loadUrl(url);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView has history; otherwise it goes to the default key
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep destroy from running on a WebView that was already
        // released.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

}
