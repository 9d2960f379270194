package tv.garvoza.play.ngb;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 拉流地址前缀对应的播放节点，保存在本地。
 * 前缀如 "http://wscdn.example.com/live/"，节点以逗号分隔，排在前面的优先使用。
 */
public class ServerAddressResolver {

    private static final String PREFS = "ngb_servers";
    private final SharedPreferences prefs;

    public ServerAddressResolver(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 去掉空的记录
     */
    public void init() {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String) || TextUtils.isEmpty((String) entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }

    public void save(String url, String servers) {
        prefs.edit().putString(url, servers).apply();
    }

    public String[] resolve(String prefix) {
        return getServers(prefix);
    }

    public String[] getServers(String prefix) {
        String servers = prefs.getString(prefix, null);
        if (TextUtils.isEmpty(servers)) {
            return null;
        }
        return servers.split(",");
    }

    /**
     * 播放成功的节点排到最前
     */
    public void updateServer(String prefix, String server) {
        List<String> list = getList(prefix);
        if (list.remove(server)) {
            list.add(0, server);
            save(prefix, TextUtils.join(",", list));
        }
    }

    /**
     * 播放失败的节点排到最后
     */
    public void reportFailedServer(String prefix, String server) {
        List<String> list = getList(prefix);
        if (list.remove(server)) {
            list.add(server);
            save(prefix, TextUtils.join(",", list));
        }
    }

    private List<String> getList(String prefix) {
        String[] servers = getServers(prefix);
        return servers == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(servers));
    }
}
