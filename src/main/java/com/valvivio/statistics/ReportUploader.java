package com.valvivio.statistics;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import b.aa;
import b.ab;
import b.ac;
import b.ad;
import b.v;
import b.x;
import b.y;

import com.valvivio.statistics.util.LogUtil;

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
     * Lazily created shared instance. All calls reuse one client.
     */
    private static volatile ReportUploader instance;
    private static final v JSON_MEDIA_TYPE = v.a("application/json; charset=utf-8");
    private static final v TEXT_MEDIA_TYPE = v.a("text/plain");

    @NonNull
    private x client;

    /**
     * The protocol list holds only HTTP_1_1. Each of the three builder limits is 15 seconds.
     */
    private ReportUploader() {

        List<y> protocols = new ArrayList<>();
        x.a_2 builder = new x.a_2();
        builder.a(15L, TimeUnit.SECONDS);
        builder.c(15L, TimeUnit.SECONDS);
        builder.b(15L, TimeUnit.SECONDS);
        protocols.add(y.HTTP_1_1);
        builder.a(protocols);
        client = builder.b();
    }

    static ReportUploader getInstance() {
        if (instance == null) {
            synchronized (ReportUploader.class) {
                instance = new ReportUploader();
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread. The body is plain JSON without gzip, and network errors surface
     * as IOException.
     */
    String postConfigSync(@NonNull String json, @NonNull String configUrl) throws IOException {
        LogUtil.log("\n-------------report config sync---------------\n");
        ab requestBody = ab.create(JSON_MEDIA_TYPE, json);
        return readBody(client.a(buildRequest(requestBody, configUrl)).b());
    }

    /**
     * The text is encoded as UTF-8 and then gzipped. The secret is passed where buildGzipRequest
     * expects the URL, so it must be a full endpoint address.
     */
    String postJsonSync(@NonNull String json, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json string sync---------------\n");
        return postBytesSync(json.getBytes("UTF-8"), secret);
    }

    String postBytesSync(@NonNull byte[] data, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json bytes sync---------------\n");
        ab requestBody = ab.create(JSON_MEDIA_TYPE, gzip(data));
        return readBody(client.a(buildGzipRequest(requestBody, secret)).b());
    }

    /**
     * Both callbacks are empty, so the result and any network failure are discarded. Only gzip can
     * throw here.
     */
    void postJsonAsync(@NonNull String json, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json string async---------------\n");
        postBytesAsync(json.getBytes("UTF-8"), secret);
    }

    void postBytesAsync(@NonNull byte[] data, @NonNull String secret) throws IOException {
        LogUtil.log("\n-------------report json bytes async---------------\n");
        ab requestBody = ab.create(JSON_MEDIA_TYPE, gzip(data));
        client.a(buildGzipRequest(requestBody, secret)).a(new b.f() {
            @Override
            public void onFailure(@NonNull b.e call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull b.e call, @NonNull ac response) throws IOException {
            }
        });
    }

    private aa buildRequest(@NonNull ab requestBody, @NonNull String url) {
        return new aa.a_2().a(url)
                .a(requestBody)
                .a();
    }

    /**
     * The header tells the server that the body is gzip-compressed.
     */
    private aa buildGzipRequest(@NonNull ab requestBody, @NonNull String url) {
        LogUtil.log(url);
        return new aa.a_2().a(url)
                .a(requestBody)
                .a("Content-Encoding", "gzip")
                .a();
    }

    /**
     * A null response or body yields "". The bytes are decoded with the platform default charset.
     */
    @Nullable
    private String readBody(@Nullable ac response) throws IOException {
        if (response != null) {
            ad responseBody = response.f();
            return responseBody != null ? new String(responseBody.e()) : "";
        }
        return "";
    }

    /**
     * The stream must be closed before toByteArray so that the gzip trailer is written. Reading
     * earlier would give truncated output.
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
