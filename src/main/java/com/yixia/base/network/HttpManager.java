/*
 * Runs a NetworkRequest on the calling thread, or sends an UploadRequest as one multipart POST
 * through NetworkManager's shared client. An upload sends its params, its non-empty version,
 * source and extra fields, and its files. It reports the total size, then the bytes sent so far,
 * then the answer. onComplete comes last, whatever the outcome.
 */
package com.yixia.base.network;

import android.text.TextUtils;
import android.util.Log;

import com.yixia.base.network.bean.NameValuePair;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import tv.garvoza.base.security.FileBody;

/**
 * Runs a request on the calling thread, and uploads files.
 */
public class HttpManager {

    private static final String TAG = "HttpManager";

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request and waits for its answer; the callback still hears it on the main thread.
     */
    public void execute(NetworkRequest<?> request) {
        // Blocks until the answer is parsed, so keep it off the main thread.
        request.executeBlocking();
    }

    public void upload(final UploadRequest request) {
        // The async path borrows NetworkRequest's four-thread pool, so uploads share workers with
        // ordinary requests.
        if (request.isAsync()) {
            NetworkRequest.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    uploadNow(request);
                }
            });
        } else {
            uploadNow(request);
        }
    }

    private void uploadNow(UploadRequest request) {
        Response response = null;
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            List<NameValuePair> params = request.getParams();
            if (params != null) {
                for (NameValuePair pair : params) {
                    // Pairs with a null name or value are dropped rather than sent empty.
                    if (pair.getName() != null && pair.getValue() != null) {
                        body.addFormDataPart(pair.getName(), pair.getValue());
                    }
                }
            }
            addField(body, "version", request.getVersion());
            addField(body, "source", request.getSource());
            addField(body, "extra", request.getExtra());

            // A copy, so adding the single file under "file" leaves the request's own map
            // unchanged.
            Map<String, String> files = new HashMap<>();
            if (request.getFiles() != null) {
                files.putAll(request.getFiles());
            }
            if (request.getFile() != null) {
                // Overrides any "file" entry taken from getFiles().
                files.put("file", request.getFile().getPath());
            }
            // File.length() gives 0 for a missing path, so the total can undercount without
            // failing here.
            long total = 0;
            for (String path : files.values()) {
                total += new File(path).length();
            }
            request.setTotalSize(total);
            // A one-element array, because the anonymous FileBody can only capture effectively
            // final locals. The count runs across all files: with files of 100 and 50 bytes,
            // progress climbs to 100, then on to 150, matching the total.
            long[] sent = new long[1];
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                body.addFormDataPart(entry.getKey(), file.getName(), new FileBody(file) {
                    @Override
                    protected void onWritten(long read) {
                        sent[0] += read;
                        request.onProgress(sent[0]);
                    }
                });
            }

            Request.Builder builder = new Request.Builder().url(request.getUrl()).post(body.build());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            response = NetworkManager.getClient().newCall(builder.build()).execute();
            // Without a 2xx status and a body, onResponse is never called; the status is only
            // logged.
            if (response.isSuccessful() && response.body() != null) {
                request.onResponse(response.body().charStream());
            } else {
                Log.w(TAG, request.getUrl() + " answered " + response.code());
            }
        } catch (Exception e) {
            // Network errors and exceptions from onResponse end here and are not rethrown.
            Log.e(TAG, "upload failed: " + request.getUrl(), e);
        } finally {
            // Closing the response frees its connection for the shared client.
            if (response != null) {
                response.close();
            }
            // In finally, so callers hear the end even after a failure.
            request.onComplete();
        }
    }

    private static void addField(MultipartBody.Builder body, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            body.addFormDataPart(name, value);
        }
    }
}
