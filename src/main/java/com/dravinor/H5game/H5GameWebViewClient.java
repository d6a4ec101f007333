/*
 * Connects WebView callbacks to H5GameBrowser. It blocks requests outside the activity's allowed
 * list and checks each loaded resource against the blocked list. It also clears the blocked flag
 * and shows the progress dialog at each page start, and replaces the page body with an error
 * message on load errors.
 */
package com.dravinor.H5game;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

final class H5GameWebViewClient extends WebViewClient {

    final H5GameBrowser activity;
    private boolean hasError = false;

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse response = null;
        if(H5GameBrowser.isRequestAllowed(activity, webResourceRequest)) {
            response = null;
            return response ==null? super.shouldInterceptRequest(webView, webResourceRequest): response;
        }else {
            // an empty response blocks the request
            return new WebResourceResponse((String) null, (String) null, (InputStream) null);
        }
    }

    H5GameWebViewClient(H5GameBrowser activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        H5GameBrowser.checkBlockedResource(this.activity, url);

    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        boolean hasError = this.hasError;
        this.hasError = false;

    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap icon) {
        // Clears blocked before showing progress, so a blocked resource from an earlier page does
        // not suppress this page's dialog.
        this.activity.blocked = false;
        this.activity.showProgress();
        super.onPageStarted(webView, url, icon);
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // A 404 code or a description containing "ERR" replaces the page body through a
        // javascript: URL.
        if(errorCode == 404 ) {

            String str = "javascript:document.body.innerHTML=\"connection fails！\"";
            webView.loadUrl(str);
        }
        if(description.contains("ERR")) {

            String str = "javascript:document.body.innerHTML=\"connection fails！\"";
            webView.loadUrl(str);
        }
        hasError = true;
    }


}
