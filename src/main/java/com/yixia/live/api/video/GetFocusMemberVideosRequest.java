/*
 * Fetches one page of videos from followed members, with ten items per page. When the server
 * reports result 0, onRequestResult rewrites it as a success with an empty
 * FollowMemberVideoListBean, so callers handle an empty list instead of an error.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowMemberVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetFocusMemberVideosRequest extends RequestTask<FollowMemberVideoListBean> {
    @Override
    public String getPath() {
        return "/game/api/get_foucus_member_video";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<FollowMemberVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);

        // A result of 0 becomes result 1 with a new empty bean. A reply of {"result":0} thus
        // reaches callers as success with no videos, while any other result code is left as
        // parsed.
        if (responseBean.getResult() == 0) {
            responseBean.setResult(1);
            responseBean.setData(new FollowMemberVideoListBean());

        }
    }


    public void getFocusMemberVideos(int page) {
        // The raw HashMap holds strings only. A page of 3 is sent as "3", and limit is fixed at
        // "10".
        HashMap map = new HashMap();
        map.put("page", "" + page);
        map.put("limit", "10");
        startRequest(map);
    }
}
