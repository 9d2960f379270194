/*
 * Sends a report against one member with the fixed type privatechat, parses the reply loosely and
 * only logs the outcome. Unlike the abstract requests here, it can be used without a subclass.
 */
package com.yixia.privatechat.network;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 举报用户(私信骚扰)
 */
public class PrivateChatFeedbackRequest extends RequestTask<Object> {

    private static final String TAG = "PrivateChatFeedback";

    @Override
    public String getPath() {
        return "/member/api/report_member";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
        // A success is logged alone; on failure, the server's message is appended.
        Log.i(TAG, "report " + (success ? "accepted" : "failed: " + message));
    }

    public void reportMember(long memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberId));
        params.put("type", "privatechat");
        startRequest(params);
    }
}
