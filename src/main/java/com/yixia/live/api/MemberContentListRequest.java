/*
 * Pages through the live content of one member, 50 items a page. requestMemberContents records the
 * member id, then starts the request. When the reply arrives, onRequestResult records the raw
 * result code, parses the body, and marks every item as followed when the requested member is the
 * one held in MemberBean's singleton.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.MemberContentResponseDataBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 获取个人直播中视频内容列表的请求
 * 
 */
public abstract class MemberContentListRequest extends RequestTask<MemberContentResponseDataBean<LiveBean>> {

    /**
     * Sent as the limit parameter on every page, so each page asks for at most 50 items.
     */
    protected final int pageSize = 50;

    /**
     * Written by requestMemberContents and read in onRequestResult, so the request method must run
     * before its reply is parsed.
     */
    private long memberId;

    /**
     * Holds the raw result field of the last reply. It is 0 when the key is absent, because optInt
     * falls back to 0.
     */
    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getPath() {
        return "/live/api/get_live_member_content_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<MemberContentResponseDataBean<LiveBean>>>() {
        }.getType();
        try {
            // Read before Gson parsing, so the code is kept even if later steps throw.
            resultCode = new JSONObject(source).optInt("result");
            responseBean = gson.fromJson(source, type);
            // Only a parsed reply with result 1 goes on to the marking step.
            if (responseBean == null || responseBean.getResult() != 1) {
                return;
            }

            // Example: requesting member 1001 while the singleton id is 1001 sets isfocus 1 on
            // each item; requesting 2002 leaves the items unchanged.
            if (memberId == MemberBean.getInstance().getMemberid()) {
                for (LiveBean bean : responseBean.getData().getList()) {
                    bean.setIsfocus(1);
                }
            }

        } catch (Exception e) {
            // Errors are printed and swallowed, so onRequestResult never throws to its caller.
            e.printStackTrace();
        }
    }

    /**
     * 请求视频内容数据
     * 
     * @param memberId 用户id
     * @param page 页码数
     */
    public MemberContentListRequest requestMemberContents(long memberId, int page) {
        // Stored before startRequest so the reply handler can compare it with the singleton's
        // member id.
        this.memberId = memberId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        // Example: memberId 1001, page 2 sends memberid=1001, page=2, limit=50.
        params.put("limit", String.valueOf(pageSize));
        startRequest(params);

        return this;
    }

}
