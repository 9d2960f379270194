/*
 * Supplies playback URLs for a stream, with a default URL and an optional list of alternatives to
 * fall back on. startPlay matches the default URL against three substring patterns to choose a
 * PlayData source, resolves its URL list through PlayDataMapper on the io scheduler, and stores
 * the result. An unmatched URL or a failed lookup leaves the list unchanged. Either way the
 * listener is told to re-read currentUrl. Callers then step through the list with nextUrl, and
 * once the list runs out, currentUrl falls back to the default URL.
 */
package tv.garvoza.publish.playurl;

import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import tv.garvoza.play.net.cdn.PlayData;
import tv.garvoza.play.net.cdn.PlayDataMapper;
import tv.garvoza.play.net.cdn.source.AlDataSource;
import tv.garvoza.play.net.cdn.source.KsDataSource;
import tv.garvoza.play.net.cdn.source.RtmpDataSource;

/**
 * 播放地址切换器
 */
public class PlayUrlSwitcher {

    private String[] urls;
    /**
     * Position in urls of the current URL; 0 after each successful lookup.
     */
    private int index = 0;
    private String defaultUrl;
    @Nullable
    private UrlChangeListener listener;

    public PlayUrlSwitcher(String defaultUrl) {
        this.defaultUrl = defaultUrl;
    }

    public boolean hasNextUrl() {
        // With 3 URLs, indexes 0 to 2 give true and index 3 gives false, so currentUrl switches to
        // the default.
        return urls != null && urls.length > 0 && index < urls.length;
    }

    public void startPlay() {
        PlayData dataSource = null;
        // The checks run in order and the first matching substring picks the source.
        if (defaultUrl.contains("rtmp://r0") || defaultUrl.contains("rtmp://rm0")) {
            dataSource = new RtmpDataSource(true, defaultUrl);
        } else if (defaultUrl.contains("//ks01")) {
            dataSource = new KsDataSource(true, defaultUrl);
        } else if (defaultUrl.contains("//al01")) {
            dataSource = new AlDataSource(true, defaultUrl);
        } else {
            // For an unknown host no lookup runs, but the listener is still notified; with urls
            // still null, currentUrl returns the default URL.
            applyUrls(false, null);
            return;
        }
        Observable.just(dataSource).subscribeOn(Schedulers.io()).flatMap(new Function<PlayData, ObservableSource<PlayData>>() {
            @Override
            public ObservableSource<PlayData> apply(PlayData playData) throws Exception {
                return new PlayDataMapper(playData);
            }
        }).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                // Each emission replaces the list and resets the index to 0.
                applyUrls(true, ((PlayData) value).getUrls());
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the previous list and index are kept and the listener is still
                // notified.
                applyUrls(false, null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void applyUrls(boolean valid, @Nullable String[] urls) {
        if (valid) {
            // A null array here makes hasNextUrl false, so currentUrl returns the default URL.
            this.urls = urls;
            index = 0;
        }
        if (listener != null) {
            listener.onUrlChanged();
        }
    }

    public String nextUrl() {
        // Advances before reading, so the first call skips urls[0]. For example, with 2 URLs at
        // index 1, the call moves to index 2 and returns the default URL.
        index++;
        return currentUrl();
    }

    public String currentUrl() {
        return hasNextUrl() ? urls[index] : defaultUrl;
    }

    public void setListener(@Nullable UrlChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 播放地址变化监听
     */
    public interface UrlChangeListener {

        /**
         * 播放地址变化回调
         */
        void onUrlChanged();
    }
}
