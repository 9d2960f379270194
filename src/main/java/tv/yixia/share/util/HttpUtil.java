/*
 * Sends a form-encoded POST synchronously through one shared OkHttp client and returns the
 * response body as a string, or an empty string if the call throws an IOException. Each map entry
 * becomes one form field, added in the map's iteration order.
 */
package tv.yixia.share.util;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpUtil {

    /**
     * One client serves every call, so its connections are pooled; connecting, reading and writing
     * each time out after 5 seconds.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

    public static String postForm(String url, Map<String, String> maps) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        String body = "";
        try {
            body = httpClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }
}
