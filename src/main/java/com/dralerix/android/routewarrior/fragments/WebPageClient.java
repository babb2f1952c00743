/*
 * Web view client that hides the loading placeholder and shows the web view once a page finishes
 * loading. It changes the views it was constructed with, not the view passed to the callback.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final ConfirmationDialog owner;
    final View loadingView;
    final WebView webView;

    WebPageClient(ConfirmationDialog aOwner, View someView, WebView target) {
        owner = aOwner;
        loadingView = someView;
        webView = target;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

}
