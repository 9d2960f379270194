/*
 * Abstract base for screens that show a page in a WebView under a header with a back button.
 * findView binds the views and applies the shared cached configuration from WebViewUtil. It also
 * installs a plain page client and a JsChromeClient that receives the YXLiveObject singleton under
 * that name. Subclasses load their own content. Back presses walk the page history before closing
 * the screen, and the WebView is destroyed with the activity.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.yixia.live.R;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.WebViewUtil;
import tv.garvoza.play.util.js.JsChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

public abstract class WebViewBaseActivity extends BaseFragmentActivity{
    @Nullable
    protected HeaderView headerView;
    @Nullable
    protected WebView webView;
    @Nullable
    private ProgressBar progressBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_webview_base;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setLeftButton(R.drawable.btn_back);
        progressBar = (ProgressBar) findViewById(R.id.webview_load_progress);
        webView = (WebView) findViewById(R.id.webview);
        if (webView != null) {
            WebViewUtil.configureWebViewWithCache(webView, this);
            webView.setWebViewClient(new BaseWebViewClient());
            // Every page built on this base gets the same YXLiveObject instance, registered under
            // the name "YXLiveObject".
            webView.setWebChromeClient(new BaseChromeClient("YXLiveObject",
                    YXLiveObject.getInstance(), this));
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, with a null check that matches the
        // nullable field.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history, and closes the activity only when no history is
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private class BaseWebViewClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    private class BaseChromeClient extends JsChromeClient {
        BaseChromeClient(String interfaceName, YXLiveObject object, Context context) {
            super(interfaceName, object, context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
