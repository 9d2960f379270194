/*
 * Asks for the lives of followed members in pages of ten and reads the top-level result code. It
 * parses the reply into a list of LiveBean and sets isfocus to 2 on any entry whose memberid
 * equals the singleton member's id. Callers start it with query and, once the reply has arrived,
 * read the stored code through getResult.
 */
package com.yixia.live.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;

/**
 * 关注的主播当前正在直播的直播列表
 */
public abstract class FollowMemberLivesRequest extends RequestTask<ResponseDataBean<LiveBean>> {
    /**
     * Top-level result code of the most recent parsed reply; optInt gives 0 when the key is
     * missing.
     */
    private int result;

    public FollowMemberLivesRequest query(long memberId, int page) {
        Map<String, String> params = new HashMap<String, String>();
        // Only a positive memberId is sent; for 0 or a negative value the memberid key is absent
        // from the map.
        if (memberId > 0) {
            params.put("memberid", String.valueOf(memberId));
        }
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(10));
        params.put("_readmessage", "1");
        startRequest(params);
        return this;
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        // Any parse failure is swallowed. result then keeps the value from any earlier response,
        // and responseBean is left null.
        try {
            JSONObject resultObject = new JSONObject(result);
            this.result = resultObject.optInt("result");
            responseBean = new Gson().fromJson(result, type);
        } catch (Exception ex) {
            responseBean = null;
        }
        ResponseDataBean<LiveBean> data = responseBean.getData();

        if (data != null && data.getList() != null) {
            long memberId = MemberBean.getInstance().getMemberid();
            for (LiveBean liveBean : data.getList()) {
                if (liveBean.getMemberid() == memberId) {
                    liveBean.setIsfocus(2);
                }
            }
        }
    }


    /**
     * Returns the code captured in onRequestResult, or 0 if no reply has been parsed yet.
     */
    public int getResult() {
        return result;
    }

    @Override
    public String getPath() {
        return "/live/api/get_follow_member_lives";
    }
}
