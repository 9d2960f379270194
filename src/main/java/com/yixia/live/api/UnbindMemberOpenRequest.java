/*
 * Sends an unbind request for a member and reads the reply twice: Gson fills responseBean, and
 * org.json reads the result code and message. On result 1 it clears the singleton member's weibo
 * token fields and logs that same object in again. Otherwise a server msg, when present, replaces
 * the bean's message.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 解除绑定
 */
public abstract class UnbindMemberOpenRequest extends RequestTask<MemberBean> {

    public void unbind(String memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<MemberBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
        JSONObject respObj;
        try {
            respObj = new JSONObject(result);
            // getInt throws when result is missing or not numeric; the catch then leaves
            // responseBean as Gson built it and skips the member updates.
            responseBean.setResult(respObj.getInt("result"));
            if (responseBean.getResult() == 1) {
                MemberBean member = MemberBean.getInstance();
                member.setWeibo_expiretime(0L);
                member.setWeibo_openid("");
                member.setWeibo_refreshtoken("");
                member.setWeibo_token("");
                member.setCheck_weibo(-1);
                // Only when checkmobile is 0 is check also reset to 0; a member whose checkmobile
                // is nonzero keeps check as it was.
                if (MemberBean.getInstance().getCheckmobile() == 0) {//判断是否绑定手机
                    member.setCheck(0);
                }
                MemberBean.login(member);
            } else {//添加错误提示
                if (respObj.has("msg")) {
                    responseBean.setMsg(respObj.optString("msg", "绑定微博失败"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getPath() {
        return "/member/api/unbind_member_open";
    }
}
