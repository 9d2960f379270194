/*
 * Asks the server for playback nodes of one stream URL on one CDN, named by the subclass's getCdn
 * code. load blocks while it checks for HTTP success and a result field of 1. It then joins the
 * node strings with commas into result and, when withUrls is set, builds one alternative URL per
 * node. All instances share one lazily created OkHttpClient with 10-second connect and read
 * timeouts. getResult and getUrls return null until load succeeds.
 */
package tv.garvoza.play.net.cdn;

import android.net.Uri;
import android.text.TextUtils;

import com.valvivio.framework.FrameworkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个拉流地址的调度数据：向服务端查询该 CDN 可用的播放节点
 */
public abstract class PlayData {

    /**
     * Shared by every instance and created on first use under the class lock.
     */
    private static OkHttpClient client;

    /** true: 需要拼好的备选播放地址；false: 只要节点列表 */
    private final boolean withUrls;
    private final String url;
    private String result;
    private String[] urls;

    public PlayData(boolean withUrls, String url) {
        this.withUrls = withUrls;
        this.url = url;
    }

    /**
     * CDN 名称（ws / ks / al）
     */
    protected abstract String getCdn();

    /**
     * 查询节点，阻塞当前线程
     */
    public void load() throws Exception {
        // Only url is percent-encoded; the cdn code goes into the query as is.
        String query = FrameworkConfig.serverAddress + "/live/api/play_nodes?cdn=" + getCdn()
                + "&url=" + Uri.encode(url);
        Request request = new Request.Builder().url(query).build();
        Response response = getClient().newCall(request).execute();
        try {
            // A non-success status or a missing body fails the load with an IOException that names
            // the HTTP code.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("play nodes: http " + response.code());
            }
            JSONObject o = new JSONObject(response.body().string());
            // A missing result field reads as 0 and also fails, with the server's msg text.
            if (o.optInt("result") != 1) {
                throw new IOException("play nodes: " + o.optString("msg"));
            }
            JSONArray nodes = o.optJSONArray("data");
            // A missing data array gives zero nodes rather than an error.
            String[] servers = new String[nodes == null ? 0 : nodes.length()];
            for (int i = 0; i < servers.length; i++) {
                servers[i] = nodes.getString(i);
            }
            result = servers.length == 0 ? null : TextUtils.join(",", servers);
            if (withUrls) {
                // With no nodes, urls becomes an empty array rather than null.
                urls = new String[servers.length];
                for (int i = 0; i < servers.length; i++) {
                    urls[i] = insertServer(url, servers[i]);
                }
            }
        } finally {
            // Closes the response both after success and after any exception thrown once the call
            // has returned.
            response.close();
        }
    }

    /**
     * 在协议头之后插入节点，如 rtmp://a/live/1 -> rtmp://1.2.3.4/a/live/1
     */
    static String insertServer(String url, String server) {
        int index = url.indexOf("://");
        if (index < 0) {
            return url;
        }
        return new StringBuilder(url).insert(index + 3, server + "/").toString();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 逗号分隔的节点，没有节点时为 null
     */
    public String getResult() {
        return result;
    }

    public String[] getUrls() {
        return urls;
    }
}
