/*
 * Decodes a follow list reply into a paged list of FollowBean and marks the signed-in member's own
 * entry with isfocus 2.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.FollowBean;

import java.lang.reflect.Type;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 关注列表请求，列表中的自己标记为 isfocus 2
 */
public abstract class FocusStateRequest extends RequestTask<ResponseDataBean<FollowBean>> {

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<FollowBean>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);
        // Each link is checked before use, so a null, failed or list-less reply is left untouched.
        // Marking happens only on success.
        if (responseBean != null && responseBean.isSuccess()
                && responseBean.getData() != null && responseBean.getData().getList() != null) {
            // The current member id is read once and compared with every entry.
            long memberid = MemberBean.getInstance().getMemberid();
            for (FollowBean bean : responseBean.getData().getList()) {
                if (bean.getMemberid()==memberid){
                    bean.setIsfocus(2);
                }
            }
        }
    }
}
