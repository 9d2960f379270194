/*
 * Web panel that shows a page on a transparent background and reports a stored page index to an
 * optional listener when a real page finishes loading. Closing replaces the content with
 * about:blank, and the load of that page does not reach the listener.
 */
package tv.garvoza.play.overlay2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.FrameLayout;

import org.json.JSONObject;

import tv.garvoza.play.util.WebViewUtil;

/**
 * H5PageView
 */
public class H5PageView extends WebViewPanel {

    @Nullable
    private PageProgressListener pageCallback;

    /**
     * Reported exactly as set and defaults to 0; setting it has no effect on what is loaded.
     */
    private int pageIndex;

    public H5PageView(@NonNull FrameLayout contentView, @NonNull Activity activity, int height) {
        super(contentView, activity, height);
    }

    @Override
    void initContent() {
        //设置网页背景透明
        webView.setBackgroundColor(0);
        WebViewUtil.configureWebView(webView);
    }

    @Override
    void onClosed() {
        webView.loadUrl("about:blank");
    }

    @Override
    void onPageLoaded(String url) {
        // A null or empty URL produces no callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        //忽略关闭时加载的空白页
        if (url.contains("about:blank")) {
            return;
        }

        // With no callback set, a finished load is simply ignored.
        if (null != pageCallback) {
            pageCallback.onPageIndex(pageIndex);
        }
    }

    public void setPageIndex(int index) {
        pageIndex = index;
    }

    public void setPageCallback(@Nullable PageProgressListener callback) {
        this.pageCallback = callback;
    }

    public interface PageProgressListener {
        void onPageIndex(int index);
    }

    public interface PageDataCallback {
        void onResult(JSONObject jo);
    }
}
