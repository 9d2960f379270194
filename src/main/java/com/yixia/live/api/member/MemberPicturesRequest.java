/*
 * Loads one page of a member's pictures, decodes them into a paged list of LiveBean, and marks
 * items owned by the signed-in member with isfocus 2. loadPictures records the requested page size
 * so the reply handler can judge whether another page is likely.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 用户图片列表
 */
public abstract class MemberPicturesRequest extends RequestTask<ResponseDataBean<LiveBean>> {

    /**
     * Page size of the last request, set from limit by loadPictures; it is 30 only until the first
     * call.
     */
    private int pageSize = 30;
    private boolean hasMoreData;

    @Override
    public String getPath() {
        return "/live/api/get_member_pictures";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveBean>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);

        ResponseDataBean<LiveBean> response = responseBean.getData();
        if (response != null && response.getList() != null) {
            // A full page suggests more data. With limit 10, a reply of 10 items sets hasMoreData
            // true, and one of 4 sets it false.
            hasMoreData = response.getList().size() == pageSize;
            long memberid = MemberBean.getInstance().getMemberid();
            for (LiveBean live : response.getList()) {
                // Each picture whose memberid equals the signed-in member's id gets isfocus 2;
                // others keep the server's value.
                if (live.getMemberid() == memberid)
                    live.setIsfocus(2);
            }
        }
    }

    public MemberPicturesRequest loadPictures(long memberid, int page, int limit) {
        pageSize = limit;
        // hasMoreData is cleared before sending, so it stays false if the reply has no list.
        hasMoreData = false;
        Map<String, String> map = new HashMap<>();
        map.put("memberid", String.valueOf(memberid));
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));
        startRequest(map);
        return this;
    }

}
