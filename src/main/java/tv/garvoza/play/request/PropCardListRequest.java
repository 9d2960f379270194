/*
 * Fetches a list of prop cards for a puid and parses the reply data into a list of PropCardBean;
 * unlike most requests here, the send method is named fetch.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.PropCardBean;

/**
 * 我的道具卡
 */
public abstract class PropCardListRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/prop/api/card_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<List<PropCardBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void fetch(int puid) {
        Map<String, String> params = new HashMap<>();
        // puid is an int, so it is sent as decimal text such as "7".
        params.put("puid", String.valueOf(puid));
        startRequest(params);
    }
}
