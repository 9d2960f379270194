// Stand-in for the videolibrary fork's URL preloader (chuangyuan.ycj.videolibrary), kept under the app's name.
package chuangyuan.ycj.videolibrary.d;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import java.io.IOException;

import chuangyuan.ycj.videolibrary.factory.JDefaultDataSourceFactory;

/** Reads the head of a video into the shared cache so that its playback starts at once. */
public class b_2 {

    private static final String TAG = "VideoPreload";
    private static final long PRELOAD_BYTES = 512 * 1024;
    private static b_2 instance;

    private final JDefaultDataSourceFactory factory;

    private b_2(Context context) {
        factory = new JDefaultDataSourceFactory(context);
    }

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context.getApplicationContext());
        }
        return instance;
    }

    /** Blocks while it reads; call it off the main thread. */
    public void a(String url) {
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
