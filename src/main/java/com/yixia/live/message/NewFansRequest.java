/*
 * Fetches one page of the member's new fans, 30 per page, and decodes it into a NewFriendListBean
 * of NewFriendsBean entries; loadPage returns this for chaining.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.NewFriendListBean;
import com.yixia.live.bean.NewFriendsBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 接口：/message/api/get_member_new_fans
 */

public abstract class NewFansRequest  extends RequestTask<NewFriendListBean<NewFriendsBean>> {

    @Override
    public String getPath() {
        return "/message/api/get_member_new_fans";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        // The TypeToken keeps both generic levels, so Gson fills the list bean with NewFriendsBean
        // objects and not maps.
        Type type = new TypeToken<ResponseBean<NewFriendListBean<NewFriendsBean>>>(){}.getType();
        responseBean =gson.fromJson(jsonObject,type);
    }


    public NewFansRequest loadPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // Only page varies between calls, and the limit stays at 30; page 3 sends page=3&limit=30.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }
}
