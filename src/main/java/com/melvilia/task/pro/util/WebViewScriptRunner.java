package com.melvilia.task.pro.util;

import android.webkit.WebView;

// Posted to the WebView: loads the url (a page or a javascript: url) on the view's thread.
public class WebViewScriptRunner implements Runnable {

    private final WebView view;
    private final String url;

    public WebViewScriptRunner(WebView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        // A javascript: url runs its script in the current page rather than navigating away.
        view.loadUrl(url);
    }
}
