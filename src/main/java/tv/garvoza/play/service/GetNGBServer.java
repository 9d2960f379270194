/*
 * Repeatedly resolves CDN play addresses for a list of stream URLs and saves the results into a
 * ServerAddressResolver. A start command with a non-empty urls extra replaces the list, resolves
 * immediately and restarts a ten-minute poll on pollHandler. Each round builds a fresh resolver on
 * a new thread. At the same time, it feeds each URL through a PlayDataMapper on a single-thread
 * executor. Results are saved only into whichever resolver has finished init by the time they
 * arrive.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.garvoza.play.net.cdn.PlayData;
import tv.garvoza.play.net.cdn.PlayDataMapper;
import tv.garvoza.play.net.cdn.source.AlDataSource;
import tv.garvoza.play.net.cdn.source.KsDataSource;
import tv.garvoza.play.net.cdn.source.RtmpDataSource;
import tv.garvoza.play.ngb.ServerAddressResolver;

public class GetNGBServer extends Service {

    /**
     * Volatile because the init thread writes it and the executor thread reads it in onPlayData.
     * It stays null until the first init finishes, and results that arrive before then are
     * dropped.
     */
    private volatile ServerAddressResolver ngbClient;
    private List<String> urls;
    /**
     * Subscriptions run on this one thread, one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the poll tick. It resolves again only when there are URLs, but it
            // reschedules itself 600000 ms (ten minutes) later either way, so the poll keeps
            // running even while the list is empty.
            if (msg.what == 1) {
                if (urls != null && urls.size() > 0) {
                    startNgb();
                }
                pollHandler.sendEmptyMessageDelayed(1, 600000);
            }
            return false;
        }
    });

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent is ignored, and the return value asks the system not to restart the
            // service again.
            return START_NOT_STICKY;
        }

        urls = intent.getStringArrayListExtra("urls");
        if (urls != null && urls.size() > 0) {
            startNgb();
            // Clearing pending messages first keeps only one poll chain alive when several start
            // commands arrive.
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler.sendEmptyMessageDelayed(1, 600000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNgb() {
        new Thread() {
            @Override
            public void run() {
                ServerAddressResolver client = new ServerAddressResolver(getApplicationContext());
                client.init();
                // The resolver is published only after init returns, so onPlayData never sees one
                // that is half initialised.
                ngbClient = client;
            }
        }.start();
        requestAllUrls();
    }

    private void requestAllUrls() {
        for (String url : urls) {
            requestUrl(url);
        }
    }

    private void requestUrl(String url) {
        PlayData data;
        // The CDN source is chosen from a host marker in the URL. A URL with none of the three
        // markers is skipped.
        if (url.contains("//wscdn")) {
            data = new RtmpDataSource(false, url);
        } else if (url.contains("//kscdn")) {
            data = new KsDataSource(false, url);
        } else if (url.contains("//alcdn")) {
            data = new AlDataSource(false, url);
        } else {
            return;
        }
        Observable.just(data)
                .subscribeOn(Schedulers.from(executor))
                .flatMap(new Function<PlayData, ObservableSource<PlayData>>() {
                    @Override
                    public ObservableSource<PlayData> apply(PlayData playData) throws Exception {
                        // PlayDataMapper is itself the ObservableSource that emits the resolved
                        // PlayData.
                        return new PlayDataMapper(playData);
                    }
                })
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object playData) {
                        onPlayData((PlayData) playData);
                    }

                    public void onPlayData(final PlayData data) {
                        if (ngbClient != null) {
                            // Results with no resolved value are not saved.
                            if (data.getResult() != null) {
                                ngbClient.save(data.getUrl(), data.getResult());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // An error for one URL is only printed; every other URL runs in its own
                        // stream.
                        error.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
