/*
 * Web panel for the anchor task page. The static getters build its address by appending the
 * current secdata value to a fixed page URL, optionally adding an f=1 query flag. initContent sets
 * up the panel's WebView with caching, and the page-loaded and closed hooks do nothing.
 */
package tv.garvoza.play.overlay2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.valvivio.framework.FrameworkConfig;

import org.json.JSONObject;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.util.WebViewUtil;

/**
 * AnchorTaskView
 */
public class AnchorTaskView extends WebViewPanel {

    private static final String anchorTaskUrl = FrameworkConfig.URL_PREFIX + "static.streamhost.example/html/app/h5_ranklist/anchor_task.html?secdata=";

    public AnchorTaskView(@NonNull FrameLayout contentView, @NonNull Activity activity, int height) {
        super(contentView, activity, height);
    }

    /**
     * Same result as getAnchorTaskUrl. Secdata is fetched on every call, so the URL always carries
     * its current value.
     */
    public static String getTaskUrl() {
        return getAnchorTaskUrl();
    }

    public static String getAnchorTaskUrl() {
        return anchorTaskUrl + SecDataHelper.getSecData();
    }

    /**
     * Appends with & because the base URL already contains the ?secdata= query.
     */
    public static String getAnchorTaskUrlWithFlag() {
        return getAnchorTaskUrl() + "&f=1";
    }

    @Override
    void initContent() {
        WebViewUtil.configureWebViewWithCache(webView, activity);
    }

    @Override
    void onPageLoaded(String url) {

    }

    @Override
    void onClosed() {

    }

    public interface AnchorTaskCallback {
        void onResult(JSONObject jo);
    }
}
