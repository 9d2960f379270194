package com.yixia.sdk.b;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yixia.a.HashUtils;
import com.yixia.sdk.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载广告图片到缓存目录，回调在主线程，结果是本地文件地址。已下载过的直接返回。
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(LoadResult.ImageResult result);

        void onError(LoadResult.ErrorResult error);
    }

    private static ImageLoader instance;

    /**
     * At most two images download at once, and further loads wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            // Even this early error is posted, so the callback still arrives later on the main
            // thread rather than inside load.
            deliverError(url, new IOException("empty url"), callback);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = fetch(url);
                    final LoadResult.ImageResult result = new LoadResult.ImageResult(Uri.fromFile(file).toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    deliverError(url, e, callback);
                }
            }
        });
    }

    private File fetch(String url) throws IOException {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            throw new IOException("SdkConfig.init not called");
        }
        File dir = new File(context.getCacheDir(), "ad_images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        // The cache name is HashUtils.hash of the URL. A non-empty file under that name counts as
        // a hit and skips the network.
        File file = new File(dir, HashUtils.hash(url));
        if (file.exists() && file.length() > 0) {
            return file;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status outside 200 to 299 is a failure and leaves nothing under the cached name.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Writing to a .part file and renaming only after the copy has finished means an
            // interrupted download does not leave a non-empty file under the cached name.
            File part = new File(dir, file.getName() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't rename " + part);
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Wraps the exception and the requested URL in an ErrorResult and posts it to the main thread.
     */
    private void deliverError(final String url, final Exception e, final ImageLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new LoadResult.ErrorResult(url, e));
            }
        });
    }
}
