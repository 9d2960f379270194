/*
 * Fetches one page of a member's videos from the get_member_videos path and parses the reply into
 * a ResponseBean holding a PersonVideoListBean.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.PersonVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetMemberVideosRequest extends RequestTask<PersonVideoListBean> {

    @Override
    public String getPath() {
        return "/game/api/get_member_videos";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<PersonVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        System.out.println("我要的："+result);
    }

    /**
     * Only page and memberid are sent, with no limit key, so the page size is whatever the server
     * applies. Both numbers are converted to decimal strings.
     */
    public void getMemberVideos(int page, long memberId){
        HashMap<String,String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("memberid", String.valueOf(memberId));

        startRequest(map);
    }
}
