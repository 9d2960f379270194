// Stand-in for the videolibrary fork's URL preloader (chuangyuan.ycj.videolibrary).
package chuangyuan.ycj.videolibrary.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.io.IOException;

import chuangyuan.ycj.videolibrary.factory.JDefaultDataSourceFactory;

/** Reads the head of a video into the shared cache so that its playback starts at once. */
public class VideoPreloader {

    private static final String TAG = "VideoPreload";
    private static final long PRELOAD_BYTES = 512 * 1024;
    private static VideoPreloader instance;

    private final JDefaultDataSourceFactory factory;

    private VideoPreloader(Context context) {
        factory = new JDefaultDataSourceFactory(context);
    }

    public static synchronized VideoPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPreloader(context.getApplicationContext());
        }
        return instance;
    }

    /** Blocks while it reads; call it off the main thread. */
    public void preload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CacheDataSource source = (CacheDataSource) factory.createDataSource();
        try {
            source.open(new DataSpec(Uri.parse(url), 0, PRELOAD_BYTES));
            byte[] buffer = new byte[16 * 1024];
            long total = 0;
            int n;
            while (total < PRELOAD_BYTES && (n = source.read(buffer, 0, buffer.length)) != -1) {
                total += n;
            }
        } catch (IOException e) {
            Log.w(TAG, "preload failed: " + url, e);
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {
                // closing
            }
        }
    }
}
