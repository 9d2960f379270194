/*
 * Sends one blocking request to the subclass's URL and streams a successful body into the given
 * file through an 8 KB buffer. An optional listener hears the total size, the running byte count
 * and the final outcome. All instances share one lazily built client. Streams and the response are
 * closed before a failed file is removed, and onFinish comes last, once per call.
 */
package tv.garvoza.base.security;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads getRequestUrl() into a file. download() blocks, so call it off the main thread.
 */
public abstract class DownloadRequest {

    private static final String TAG = "DownloadRequest";

    private static OkHttpClient client;

    public abstract String getRequestUrl();

    /**
     * Synchronized so threads calling download for the first time at the same moment build only
     * one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * params, when given, are posted as a form; otherwise a GET is sent. The file is written in
     * full or deleted on failure.
     */
    public boolean download(Map<String, String> params, File file, DownloadProgressListener listener) {
        boolean success = false;
        Request.Builder builder = new Request.Builder().url(getRequestUrl());
        // Null or empty params send a GET; entries with a null key or value are left out of the
        // form.
        if (params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(form.build());
        }
        InputStream in = null;
        OutputStream out = null;
        Response response = null;
        try {
            response = getClient().newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                // OkHttp gives -1 when the length is unknown, and that value is passed on as it
                // is.
                long total = body.contentLength();
                if (listener != null) {
                    listener.onTotalSize(total);
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // Creates missing folders so opening the file stream doesn't fail on a new
                    // path.
                    parent.mkdirs();
                }
                in = body.byteStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long read = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    read += len;
                    if (listener != null) {
                        // Reports the running total, such as 8192 and then 16384 after two full
                        // reads.
                        listener.onProgressChanged(read);
                    }
                }
                out.flush();
                success = true;
            }
        } catch (Exception e) {
            // Any failure, including runtime errors, is logged and leaves success false.
            Log.e(TAG, "download failed: " + getRequestUrl(), e);
        } finally {
            close(in);
            close(out);
            if (response != null) {
                response.close();
            }
        }
        // Runs after the streams are closed; an unsuccessful status also removes a file that was
        // already at that path.
        if (!success && file.exists()) {
            file.delete();
        }
        if (listener != null) {
            listener.onFinish(success);
        }
        return success;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
