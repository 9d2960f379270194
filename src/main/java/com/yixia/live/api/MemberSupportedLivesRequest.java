/*
 * Lists the lives a member has supported, either by praise or by comment. The SupportType given to
 * the constructor chooses the endpoint. requestMemberSupportedLives sends the member, page and a
 * fixed limit of 30, and both endpoints parse into the same HasSupportedBean data bean.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.activity.HasSupportedActivity;
import com.yixia.live.bean.HasSupportedBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 我的支持
 * 
 */
public abstract class MemberSupportedLivesRequest extends
        RequestTask<ResponseDataBean<HasSupportedBean>> {
    /**
     * Set once in the constructor and read only by getPath, so one instance always targets one
     * endpoint.
     */
    private HasSupportedActivity.SupportType type;

    public MemberSupportedLivesRequest(HasSupportedActivity.SupportType type) {
        super();
        this.type = type;
    }

    @Override
    public String getPath() {
        // PRAISE selects the praise-lives path; any other value, null included, selects the
        // comment-lives path.
        return type == HasSupportedActivity.SupportType.PRAISE ? "/live/api/get_member_praise_lives"
                : "/live/api/get_member_comment_lives";
    }

    @Override
    public void onRequestResult(String source) {
        // This local named type shadows the field; the field keeps its value.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<HasSupportedBean>>>() {
        }.getType();
        // Both endpoints share this response type, so callers handle praise and comment lists
        // alike.
        responseBean = gson.fromJson(source, type);
    }

    public MemberSupportedLivesRequest requestMemberSupportedLives(long memberId, int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberId));
        params.put("page", String.valueOf(page));
        // Page size is fixed at 30.
        params.put("limit", "30");
        startRequest(params);
        return this;
    }

}
