/*
 * Downloads a cover image from a URL to a local file in the background, so platforms that need a
 * local picture can use it. One shared instance holds an OkHttp client and an optional cache
 * folder; setCacheDir must be called before saveImage for that folder to be created. Callers get
 * no notice when the file is ready, so they must check that it exists before using it.
 */
package com.yixia.zhansha.share;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 把分享用的封面下载到本地缓存目录, 分享到需要本地图片的平台时使用
 */
public class ShareImageHelper {
    private static final String TAG = "ShareImageHelper";

    private static ShareImageHelper instance;

    private final OkHttpClient client = new OkHttpClient();
    private File cacheDir;

    /**
     * Created on first use under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static synchronized ShareImageHelper getInstance() {
        if (instance == null) {
            instance = new ShareImageHelper();
        }
        return instance;
    }

    public void setCacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * Returns at once; each call starts its own thread. An empty url or path does nothing.
     */
    public void saveImage(final String url, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the cache folder is created; the parent of path must already exist.
                    if (cacheDir != null && !cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    // On an unsuccessful status nothing is written and no file appears.
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(path);
                        // Copies the body in 8 KB chunks.
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.close();
                    }
                    response.close();
                } catch (Exception e) {
                    // Any failure is only logged; a file cut off mid-copy stays as it is.
                    Log.w(TAG, "image not saved: " + url, e);
                }
            }
        }).start();
    }
}
