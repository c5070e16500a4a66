/*
 * Sets up a subclass's web view and drives its history. initWebView optionally clears the cache,
 * turns on JavaScript and ties page-load progress to the progress bar. In "fullscreen" mode it
 * also reports each finger lift to the callback, then loads the URL. The go-back, go-forward and
 * refresh helpers act on that same view, so mWebView and mProgressBar must be set before any of
 * these methods runs.
 */
package com.selrifen.v5.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.selrifen.v5.listener.WebviewCallback;

/**
 * A screen built around a WebView. Subclasses assign mWebView and mProgressBar before calling
 * initWebView.
 */
public abstract class BaseWebViewFragment extends BaseFragment {
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected Button btnBack;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    protected void initWebView(boolean isClearCache, String url, String mode, final WebviewCallback callback) {
        if (isClearCache) {
            mWebView.clearCache(true);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A client that does not override loading keeps every link inside this web view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar stays visible while progress is below 100 and hides at 100, so a page at
                // 57 shows it and a finished page hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        if ("fullscreen".equals(mode)) {
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        callback.onClickFullscreen(true);
                    }
                    // Returning false leaves the touch unconsumed, so the page still scrolls and
                    // still receives its own clicks after the callback hears of the lift.
                    return false;
                }
            });
        }
        // Shown before loading starts so the bar is visible even before the first progress report
        // arrives.
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url);
    }

    protected void doGoBack() {
        // The canGoBack guard turns a back press with no history into a no-op.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    protected void doGoForward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    protected void doRefresh() {
        mWebView.reload();
    }

    public abstract String initTag();
}
