/*
 * Exposes a bridge object to page JavaScript under a fixed name by registering it on a WebView the
 * first time that view reports progress.
 */
package tv.garvoza.play.util.js;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把 Java 对象以给定的名字挂到页面上（window.名字），页面即可调用它的 @JavascriptInterface 方法
 */
public class BaseJsChromeClient extends WebChromeClient {

    private final String injectedName;
    private final Object bridge;
    private WebView injectedView;

    public BaseJsChromeClient(String injectedName, Object bridge) {
        this.injectedName = injectedName;
        this.bridge = bridge;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Remembers the last view, so the interface is added once per WebView rather than on every
        // progress tick. Moving to another view registers it again there.
        if (injectedView != view) {
            injectedView = view;
            view.getSettings().setJavaScriptEnabled(true);
            view.addJavascriptInterface(bridge, injectedName);
        }
        super.onProgressChanged(view, newProgress);
    }
}
