/*
 * Web panel for the popularity ranking page. Its URL is a fixed page address with the current
 * secdata appended, and initContent gives the WebView a transparent background and caching. The
 * constructor registers a loader as the close-daily-rank handler of the shared YXLiveObject. When
 * that handler receives a result, the loader hides this panel with animation on the main thread.
 */
package tv.garvoza.play.overlay2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.valvivio.framework.FrameworkConfig;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.util.WebViewUtil;
import tv.garvoza.play.util.js.YXLiveObject;

/**
 * PopularityRankView 人气榜
 */
public class PopularityRankView extends WebViewPanel {

    private static final String popularityUrl = FrameworkConfig.URL_PREFIX + "static.streamhost.example/html/app/h5_ranklist/popularity_list.html?secdata=";

    public PopularityRankView(@NonNull FrameLayout contentView, @NonNull Activity activity, int height) {
        super(contentView, activity, height);

        setupListeners();
    }

    private void setupListeners() {
        //人气榜关闭
        YXLiveObject.getInstance().setCloseDailyRank(new PopularityLoader(this));
    }

    /**
     * Holds the panel through a WeakReference so the registered handler does not keep it
     * reachable; once the panel has been collected, results are dropped.
     */
    private static class PopularityLoader implements PopularityCallback {
        private WeakReference<PopularityRankView> viewRef;

        PopularityLoader(PopularityRankView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onResult(JSONObject jo) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            // This strong local keeps the panel reachable until the posted hide has run.
            final PopularityRankView w = viewRef.get();
            // Observable.just emits one dummy value, and observeOn moves hideWithAnimation onto
            // the Android main thread, whatever thread delivered the result.
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            w.hideWithAnimation();
                        }
                    });
        }
    }

    @Override
    void initContent() {
        //设置背景透明
        webView.setBackgroundColor(0);
        new WebViewUtil();
        WebViewUtil.configureWebViewWithCache(webView, activity);
    }

    @Override
    void onPageLoaded(String url) {

    }

    @Override
    void onClosed() {

    }

    /**
     * Secdata is read on every call, so each URL carries its current value.
     */
    public static String getPopularityUrl() {
        return popularityUrl + SecDataHelper.getSecData();
    }

    public interface PopularityClickListener {
        void onResult(JSONObject jo);
    }

    public interface PopularityCallback {
        void onResult(JSONObject jo);
    }
}
