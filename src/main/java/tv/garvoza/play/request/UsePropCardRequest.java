/*
 * Uses a prop card of the given category and parses the reply into a PropCardBean envelope. The
 * raw response is logged under a fixed tag before parsing.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.play.bean.PropCardBean;

public abstract class UsePropCardRequest extends RequestTask<PropCardBean> {

    @Override
    public String getPath() {
        return "/activity/api/use_prop_card";
    }

    @Override
    public void onRequestResult(String result) {
        LogUtil3.log("道具卡", result);
        Type type = new TypeToken<ResponseBean<PropCardBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void usePropCard(int category) {
        Map<String, String> params = new HashMap<>();
        // The int category is sent as decimal text, so category 3 becomes "3".
        params.put("prop_category", "" + category);
        startRequest(params);
    }
}
