/*
 * Sends report bodies over HTTP with one shared OkHttp client. The config request posts plain JSON
 * and returns the reply text. Log bodies are gzipped and marked with a Content-Encoding gzip
 * header. They are then posted either synchronously, returning the reply, or through OkHttp's
 * queue.
 */
package com.valvivio.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valvivio.framework.FrameworkConfig;
import com.valvivio.statistics.util.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * 用来上传日志
 */
class ReportUploader {

    /**
     * Created lazily with double-checked locking; the volatile field makes the finished object
     * visible to other threads.
     */
    private static volatile ReportUploader instance;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain");

    @NonNull
    private OkHttpClient client;

    /**
     * Uses 15-second connect, write and read timeouts. Only HTTP/1.1 is allowed, as it is the
     * single entry in the protocol list.
     */
    private ReportUploader() {

        List<Protocol> protocols = new ArrayList<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        builder.readTimeout(15L, TimeUnit.SECONDS);
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(protocols);
        client = builder.build();
    }

    static ReportUploader getInstance() {
        if (instance == null) {
            synchronized (ReportUploader.class) {
                if (instance == null) {
                    instance = new ReportUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the log posts, this body is not gzipped. The call blocks, so it has to run off the
     * main thread, as it does in LogReportService.
     */
    String postConfigSync(@NonNull String json, @NonNull String configUrl) throws IOException {
        LogUtil.log("\n-------------report config sync---------------\n");
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        return readBody(client.newCall(buildRequest(requestBody, configUrl)).execute());
    }

    /**
     * The text is encoded as UTF-8 and then gzipped. The secret is passed where buildGzipRequest
     * expects the URL, so it must be an endpoint address or a path on the app's server.
     */
    String postJsonSync(@NonNull String json, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json string sync---------------\n");
        return postBytesSync(json.getBytes("UTF-8"), secret);
    }

    /**
     * Compresses the whole payload in memory before sending. The body keeps the JSON media type
     * while the header announces gzip.
     */
    String postBytesSync(@NonNull byte[] data, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json bytes sync---------------\n");
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, gzip(data));
        return readBody(client.newCall(buildGzipRequest(requestBody, secret)).execute());
    }

    /**
     * The answer is closed unread, and any network failure is discarded. Only gzip can throw
     * here.
     */
    void postJsonAsync(@NonNull String json, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json string async---------------\n");
        postBytesAsync(json.getBytes("UTF-8"), secret);
    }

    /**
     * Compression runs on the caller's thread; only the network call moves to OkHttp's dispatcher
     * threads.
     */
    void postBytesAsync(@NonNull byte[] data, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json bytes async---------------\n");
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, gzip(data));
        client.newCall(buildGzipRequest(requestBody, secret)).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                response.close();
            }
        });
    }

    private Request buildRequest(@NonNull RequestBody requestBody, @NonNull String url) {
        return new Request.Builder().url(resolve(url))
                .post(requestBody)
                .build();
    }

    private Request buildGzipRequest(@NonNull RequestBody requestBody, @NonNull String url) {
        LogUtil.log(url);
        return new Request.Builder().url(resolve(url))
                .post(requestBody)
                .header("Content-Encoding", "gzip")
                .build();
    }

    /**
     * A path such as "/report/data" is taken on the app's server address as it is at the time of
     * the post; a full address is used as it is.
     */
    @NonNull
    private static String resolve(@NonNull String url) {
        return url.startsWith("/") ? FrameworkConfig.serverAddress + url : url;
    }

    /**
     * execute does not throw on an HTTP error status, so an error page comes back as text for the
     * caller to judge. The bytes are decoded with the platform default charset, and a missing body
     * gives "".
     */
    @Nullable
    private String readBody(@Nullable Response response) throws IOException {
        if (response != null) {
            ResponseBody responseBody = response.body();
            return responseBody != null ? new String(responseBody.bytes()) : "";
        }
        return "";
    }

    /**
     * toByteArray is read only after close, because closing finishes the stream and writes the
     * gzip trailer; reading earlier would give incomplete data.
     */
    private static byte[] gzip(@NonNull byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(bos);
        gos.write(data);
        gos.flush();
        gos.close();
        byte[] compressedData = bos.toByteArray();
        return compressedData;
    }

}
