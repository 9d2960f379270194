/*
 * Sends one form POST synchronously on the calling thread: the caller's params plus a secdata
 * field go to the URL from getRequestUrl, the whole reply body goes to processResult, and
 * onRequestFinish runs afterwards. All instances share one lazily built OkHttp client.
 */
package tv.garvoza.play.request;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.garvoza.base.security.SecDataHelper;

/**
 * 在当前（子）线程上同步发出的请求：带上登录凭证 secdata，结果交给 processResult，最后 onRequestFinish
 */
public abstract class SecUtil {

    private static final String TAG = "SecUtil";
    private static OkHttpClient client;

    /**
     * 完整的请求地址
     */
    public abstract String getRequestUrl();

    /**
     * 解析返回的内容
     */
    public abstract void processResult(String result);

    /**
     * 请求结束（成功或失败）
     */
    protected void onRequestFinish() {
    }

    /**
     * 阻塞当前线程，不要在主线程调用
     *
     * @param files   不用，传 null
     * @param headers 额外的请求头，可以为 null
     */
    public void startRequestForChildThread(Map<String, String> params, Map<String, String> files,
                                           Map<String, String> headers) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with null values are skipped, since FormBody cannot encode a null value.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // secdata is appended after the caller's fields, so if params also holds a secdata key
        // both are sent.
        body.add("secdata", SecDataHelper.getSecData());
        Request.Builder request = new Request.Builder().url(getRequestUrl()).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        try {
            Response response = getClient().newCall(request.build()).execute();
            try {
                if (response.body() != null) {
                    // The body is passed on whatever the HTTP status, so processResult also sees
                    // non-2xx replies.
                    processResult(response.body().string());
                }
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Network failures are only logged; processResult is not called, but onRequestFinish
            // below still runs.
            Log.w(TAG, "request " + getRequestUrl() + " failed", e);
        }
        onRequestFinish();
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }
}
