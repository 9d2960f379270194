package tv.garvoza.base.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared HTTP client for plain calls; request() blocks, call it off the main thread.
 */
public class HttpManager {

    private static HttpManager instance;

    private final OkHttpClient client;

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * A GET of url when params is empty, else a form POST of params. The caller closes the response.
     */
    public Response request(String url, Map<String, String> params) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (params != null && !params.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(form.build());
        }
        return client.newCall(builder.build()).execute();
    }
}
