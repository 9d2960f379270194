/*
 * Caches the ad video file: resume clears paused and starts a download through the shared
 * DownloadManager unless the file is already on disk, and pause cancels it. tag marks a download
 * in flight, so each controller runs at most one at a time. Byte counts and the finish time go to
 * AdTimeStore keyed by the source URL. Results reach PlayerStateListener on the main thread, and
 * onPlaying is dropped while paused.
 */
package com.yixia.sdk.view.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yixia.sdk.data.store.AdTimeStore;
import com.yixia.sdk.download.DownloadConfig;
import com.yixia.sdk.download.DownloadException;
import com.yixia.sdk.download.DownloadListener;
import com.yixia.sdk.download.DownloadManager;
import com.yixia.sdk.download.DownloadTask;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.util.FileUtils;
import com.yixia.util.StorageManager;

import java.io.File;

/**
 * 把广告视频缓存到媒体目录（文件名为 cacheName.mp4），缓存好后通知 onPlaying，失败通知 onStopped。
 */
public class PlayerController {
    private final Context context;
    private final AdType adType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateListener stateListener;
    private String url;
    private String cacheName;
    private int startPosition;
    private String tag;
    /**
     * Starts true, so setSource alone never downloads; resume has to be called.
     */
    private boolean paused = true;

    public PlayerController(Context context, AdType adType) {
        // Keeps the application context, so this object and the stores it feeds do not hold an
        // Activity.
        this.context = context.getApplicationContext();
        this.adType = adType;
        // Each construction passes a config that limits DownloadManager to one task at a time.
        DownloadConfig config = new DownloadConfig();
        config.setMaxTasks(1);
        DownloadManager.getInstance().init(this.context, config);
    }

    public void setStateListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 设置视频地址和缓存名，未暂停时立即开始缓存
     */
    public void setSource(String url, String cacheName) {
        this.url = url;
        this.cacheName = cacheName;
        // Even when not paused, a new source starts only if no download is in flight, because
        // startCaching returns while tag is set.
        if (!paused) {
            startCaching();
        }
    }

    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void resume() {
        paused = false;
        startCaching();
    }

    public void pause() {
        paused = true;
        // tag is cleared here, so a later resume can start a new download without waiting for
        // onCanceled.
        if (tag != null) {
            DownloadManager.getInstance().cancel(tag);
            tag = null;
        }
    }

    private void startCaching() {
        // Nothing to fetch without a URL and a name, and nothing new while a download is already
        // running.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cacheName) || tag != null) {
            return;
        }
        File dir = new File(StorageManager.getInstance().getPath(StorageManager.DirType.MEDIA));
        // Cache hit: for cacheName ad1 the file ad1.mp4 in the media directory is used, and
        // playing is signalled with no network access.
        if (FileUtils.exists(dir.getAbsolutePath(), cacheName + ".mp4")) {
            notifyPlaying();
            return;
        }
        // Captures the URL so the store entries and the download stay on the source that was
        // started, even if setSource changes url meanwhile.
        final String source = url;
        // Unique per ad type and cache name, for example VIDEO:ad1, since enum toString gives the
        // constant's name; it also acts as the in-flight marker.
        tag = adType + ":" + cacheName;
        DownloadTask task = new DownloadTask.Builder().setUri(source).setFolder(dir).setName(cacheName + ".mp4").build();
        DownloadManager.getInstance().download(task, tag, new DownloadListener() {
            @Override
            public void onStart2() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onConnected2(long totalLength, boolean isRanges) {
                // Recorded per source URL along with the downloaded bytes below.
                AdTimeStore.getInstance(context).putTotalBytes(source, totalLength);
            }

            @Override
            public void onProgress2(long downloadedBytes, long totalBytes, int percent) {
                AdTimeStore.getInstance(context).putDownloadedBytes(source, downloadedBytes);
            }

            @Override
            public void onCompleted2() {
                // Cleared before notifying, so a new startCaching can run straight away.
                tag = null;
                AdTimeStore.getInstance(context).putLoadTime(source, System.currentTimeMillis());
                notifyPlaying();
            }

            @Override
            public void onPaused() {
                // A paused or cancelled download frees the marker but sends the listener nothing.
                tag = null;
            }

            @Override
            public void onCanceled() {
                tag = null;
            }

            @Override
            public void onFailed2(DownloadException e) {
                tag = null;
                // Failure is posted to the main thread and, unlike onPlaying, is sent even while
                // paused.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stateListener != null) {
                            stateListener.onStopped();
                        }
                    }
                });
            }
        });
    }

    private void notifyPlaying() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // paused is checked when the message runs, so a pause between posting and running
                // drops onPlaying.
                if (stateListener != null && !paused) {
                    stateListener.onPlaying();
                }
            }
        });
    }
}
