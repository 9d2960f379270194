package tv.garvoza.base.security;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form and hands back the raw body (gzip when the server packs it; NetworkUtil.decompress
 * unpacks it). Blocks: call it off the main thread.
 */
public class HttpRequester {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The body of the answer, or null when the call failed.
     */
    public InputStream request(String url, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        if (params == null || !params.containsKey("_secdata")) {
            form.add("_secdata", SecDataHelper.getSecData());
        }
        Request request = new Request.Builder()
                .url(url)
                .header("Accept-Encoding", "gzip")
                .post(form.build())
                .build();
        try {
            Response response = CLIENT.newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            return response.body().byteStream();
        } catch (IOException e) {
            Log.e("HttpRequester", "request failed: " + url, e);
            return null;
        }
    }
}
