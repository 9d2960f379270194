/*
 * Fetches one page of the members watching a stream and parses it into a list wrapper of
 * RecommendExpertBean. watchMembers returns this, so the call can be chained after construction.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.RecommendExpertBean;

public abstract class WatchMembersRequest extends RequestTask<ResponseDataBean<RecommendExpertBean>> {

    @Override
    public String getPath() {
        return "/member/api/get_watch_members";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<RecommendExpertBean>>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public WatchMembersRequest watchMembers(String memberId, int page, String type, String scid) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("page", String.valueOf(page));
        params.put("type", type);
        params.put("memberid", memberId);
        // The page size is fixed at 50 whatever the caller passes; only page changes between
        // calls.
        params.put("limit", "50");
        startRequest(params);
        return this;
    }
}
