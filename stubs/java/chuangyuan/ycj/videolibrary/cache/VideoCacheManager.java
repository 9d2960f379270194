// Stand-in for the videolibrary fork's VideoCacheManager (chuangyuan.ycj.videolibrary), on ExoPlayer 2.14.2.
package chuangyuan.ycj.videolibrary.cache;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/** One disk cache of video data for the whole app (ExoPlayer allows one per folder). */
public class VideoCacheManager {

    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;
    private static VideoCacheManager instance;

    private final Cache cache;

    private VideoCacheManager(Context context) {
        File dir = new File(context.getCacheDir(), "video-cache");
        cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(MAX_CACHE_BYTES));
    }

    public static synchronized VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public Cache getCache() {
        return cache;
    }
}
