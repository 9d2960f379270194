/*
 * Shows a web page in a full-screen WebView. start launches the screen only for a non-null
 * activity and a non-empty URL. onCreate configures cached loading, bridges page script to the
 * shared YXLiveObject through JsChromeClient, lets that object close the screen, then loads the
 * URL. onDestroy detaches the close listener before destroying the WebView.
 */
package tv.garvoza.play.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.garvoza.play.util.WebViewUtil;
import tv.garvoza.play.util.js.JsChromeClient;
import tv.garvoza.play.util.js.YXLiveObject;

/**
 * 课程（套餐）介绍页
 */
public class CoursePackageH5Activity extends AppCompatActivity {

    private static final String EXTRA_SCID = "scid";
    private static final String EXTRA_URL = "url";

    private WebView webView;

    /**
     * @param scid 课程所在的直播，可以为空
     */
    public static void start(Activity activity, String scid, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, CoursePackageH5Activity.class);
        intent.putExtra(EXTRA_SCID, scid);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebViewUtil.configureWebViewWithCache(webView, this);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new JsChromeClient("YXLiveObject", YXLiveObject.getInstance(), this));
        // The close listener is a single slot on a process-wide object, so it holds whichever
        // screen set it last.
        YXLiveObject.getInstance().setClosePageListener(new YXLiveObject.ClosePageListener() {
            @Override
            public void onClosePage() {
                finish();
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history; only when there is none left does it leave the
        // screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared first so that the shared object no longer calls finish on this
        // destroyed screen.
        YXLiveObject.getInstance().setClosePageListener(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
