/*
 * Posts a scid to the share-info path and parses the reply into a ShareBean; it is a RequestTask
 * subclass, not a callback interface.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.ShareBean;

/**
 * 直播的分享文案
 */
public abstract class RequestCallback extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/share_info";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ShareBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void request(String scid) {
        Map<String, String> params = new HashMap<>();
        // A null scid is put into the map as null, unlike ShareCardRequest, which swaps null for
        // an empty string.
        params.put("scid", scid);
        startRequest(params);
    }
}
