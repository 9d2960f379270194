/*
 * Posts a room id and gift id to the red-packet grab path; the reply data is parsed as a map of
 * string keys to long values, which is also the result type this task declares.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 抢直播间红包，返回抢到的金币（goldcoin）
 */
public abstract class GrabRedPacketRequest extends RequestTask<Map<String, Long>> {

    @Override
    public String getPath() {
        return "/gift/api/grab_red_packet";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, Long>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void request(String scid, int giftId) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        // The int gift id is sent as decimal text under the lowercase key giftid, e.g. 42 becomes
        // "42".
        params.put("giftid", String.valueOf(giftId));
        startRequest(params);
    }
}
