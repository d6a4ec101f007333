/*
 * Shows the FAQ page in a WebView. It colors the status bar, loads the Chinese page when the
 * default locale's language is Chinese and the English page otherwise, and lets the back key walk
 * the page history. webViewClient shows a spinner dialog while a page loads in default cache mode
 * and hides it when loading finishes or fails. On a failure it switches to cache-first mode and
 * reloads once. The static showLoading and dismissLoading helpers own the single progressDialog.
 */
package com.example.feedback_client;

import com.dravinor.launcher.R;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.net.DisplayUtils;
import app.net.NetUtils;

import java.util.Locale;

@SuppressLint("WrongViewCast")
public class FeedbackFAQActivity extends AppCompatActivity {


    WebView webView = null;
    /**
     * Created on the first showLoading call and reused afterwards.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar bar = (Toolbar) findViewById(R.id.toolbar_for_feedback);
        setSupportActionBar(bar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden while the status bar is recolored, then given a title and Up
        // button and shown again; the catch also absorbs NoSuchMethodError where setStatusBarColor
        // is missing.
        if (actionBar != null) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.common_green_dark);
            actionBar.hide();
            try {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            } catch (Exception | NoSuchMethodError e) {
            }

            actionBar.setTitle("FAQ");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
            actionBar.setHomeButtonEnabled(true);
        }

        // Runs after the block above, so this light color replaces the green status bar color set
        // there.
        Window window = getWindow();
        //修改状态栏背景色：
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏背景色：
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0xFFF6F9FB);

        ColorDrawable colorDrawable = new ColorDrawable(0xFFF6F9FB);
        window.getDecorView().setBackgroundDrawable(colorDrawable);
        // Makes the decor view pad for system bars so content stays out from under the status bar.
        window.getDecorView().setFitsSystemWindows(true);
        if(actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(0xFFF6F9FB));
        }

        DisplayUtils.setupActivity(this);

        webView = (WebView) findViewById(R.id.web_view_help);
        webView.setVisibility(WebView.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);

        String urlAddress = NetUtils.serverUrl("https://support.example/faqcn.html");
        // Locale.CHINESE has the language zh, so every Chinese variant, e.g. zh_TW, gets the
        // Chinese page.
        if (!TextUtils.equals(Locale.getDefault().getLanguage(), Locale.CHINESE.getLanguage())) {
            urlAddress = NetUtils.serverUrl("https://support.example/faqen.html");
        }
        webView.loadUrl(urlAddress);
    }

    /**
     * A field initializer, so the client exists before onCreate installs it on the WebView.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完毕
            dismissLoading(FeedbackFAQActivity.this);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The spinner shows only in default cache mode, so the cache-mode reload started from
            // onReceivedError does not show it again.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                //弹出一个加载进度提示
                showLoading(FeedbackFAQActivity.this);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The first failure switches to LOAD_CACHE_ELSE_NETWORK and reloads the failing URL;
            // later failures find a non-default mode and do not reload, so there is no retry loop.
            if (view.getSettings().getCacheMode() == WebSettings.LOAD_DEFAULT) {
                view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                view.loadUrl(failingUrl);
            }
            dismissLoading(FeedbackFAQActivity.this);
        }
    };

    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the activity; the event is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing if no dialog was ever made or it is already hidden.
     */
    static void dismissLoading(FeedbackFAQActivity helpActivity) {
        if (helpActivity.progressDialog != null && helpActivity.progressDialog.isShowing()) {
            helpActivity.progressDialog.dismiss();
        }
    }

    static void showLoading(FeedbackFAQActivity helpActivity) {
        //弹出一个加载进度提示
        if (helpActivity.progressDialog == null) {
            helpActivity.progressDialog = new ProgressDialog(helpActivity);
            helpActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            helpActivity.progressDialog.setMessage("loading…");
            // Cancelable, so the back key can dismiss the spinner.
            helpActivity.progressDialog.setCancelable(true);
        }
        helpActivity.progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes back in page history while there is one; otherwise the default handling closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView so it releases its resources; the field is then null.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
