/*
 * Applies the WebView settings shared by in-app pages: JavaScript, DOM storage, a wide viewport
 * fitted to the screen, UTF-8 default text, and mixed content in compatibility mode. The cache
 * variant applies the base settings first. It then adds the default cache mode, database storage
 * and file access on the same settings object.
 */
package tv.garvoza.play.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * H5 页面的 WebView 设置
 */
public class WebViewUtil {

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 另外打开缓存（有网时按缓存规则，数据库和应用缓存放在应用目录下）
     */
    public static void configureWebViewWithCache(WebView webView, Activity activity) {
        configureWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
    }
}
