/*
 * Removes a member from the blacklist on the server and, when the reply reports success, also from
 * the shared in-memory blackSet. cancelBlack records the id before sending so the reply handler
 * knows which entry to drop. Results reach subclasses through onCancelResult.
 */
package com.yixia.live.api.member;

import com.google.gson.reflect.TypeToken;
import com.yixia.privatechat.biz.MemberRelationBiz;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public class CancelBlackRequest extends RequestTask {

    /**
     * Set by cancelBlack before the request starts and read by onRequestResult. A second
     * cancelBlack on the same object replaces it.
     */
    long blackId;

    @Override
    public void onFinish(boolean isSucceed, String msg, Object data) {
        // The untyped result is cast to the map type decoded in onRequestResult and forwarded to
        // the hook.
        onCancelResult(isSucceed, msg, (Map<Long, Integer>) data);
    }

    @Override
    public String getPath() {
        return "/member/api/cancle_black";
    }

    @Override
    public void onRequestResult(String responeString) {
        Type type = new TypeToken<ResponseBean<Map<Long, Integer>>>() {
        }.getType();
        responseBean = gson.fromJson(responeString, type);

        // blackSet is changed only on success, so a failed cancel keeps the local entry.
        if (responseBean.isSuccess()) {
            MemberRelationBiz.blackSet.remove(blackId);
        }
    }

    /**
     * Empty hook; override it to receive the outcome.
     */
    public void onCancelResult(boolean isSucceed, String msg, Map<Long, Integer> data) {
    }

    public void cancelBlack(Long blackid) {
        // Unboxing a null blackid here throws NullPointerException before any request is made.
        this.blackId = blackid;
        Map<String, String> params = new HashMap<>();
        params.put("blackid", String.valueOf(blackid));
        startRequest(params);
    }
}
