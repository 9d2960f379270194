/*
 * Fetches the live room configuration as a flat string map through SecUtil's child-thread request,
 * and stores the parsed envelope in the response field for subclasses. The full URL is fixed to
 * the configured host plus a constant path.
 */
package tv.garvoza.play.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.SecDataHelper;
import com.valvivio.framework.FrameworkConfig;

/**
 * 获取直播间配置
 *
 */
public abstract class LiveRoomConfigRequest extends SecUtil {
    /**
     * Stays null until a body parses; a later failed parse keeps the previous value.
     */
    protected ResponseBean<Map<String, String>> response;

    public void requestRoomConfig() {
        // Sends no parameters; the two nulls are passed straight to startRequestForChildThread.
        startRequestForChildThread(new HashMap<String, String>(), null, null);
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s%s", FrameworkConfig.PROTOCOL, FrameworkConfig.HOST, "/common/api/get_live_room_config");
    }

    @Override
    public void processResult(String result) {
        // Any parse exception is caught and printed rather than propagated.
        try {
            Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
            }.getType();
            response = new Gson().fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
