/*
 * Marks a message as read through the stat endpoint and exposes the returned counts as a
 * ResponseBean.Message. onRequestResult parses the reply and then moves the counts into the data
 * slot, so handlers read them like any other payload.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 接口：/message/api/get_message_stat
 * 统计数据在 ext.message 中返回，解析后放入 data
 */
public abstract class MessageStatRequest extends RequestTask<ResponseBean.Message> {

    @Override
    public String getPath() {
        return "/message/api/get_message_stat";
    }

    @Override
    public void onRequestResult(String jsonObject) {
        Type type = new TypeToken<ResponseBean<tv.garvoza.base.bean.ResponseBean.Message>>() {
        }.getType();
        responseBean = gson.fromJson(jsonObject, type);
        // Gson returns null for empty input, and a reply without ext would make
        // getExt().getMessage() throw, so both checks guard the copy; when either fails, data is
        // left as parsed.
        if (responseBean!=null&&responseBean.getExt()!=null){
            responseBean.setData(responseBean.getExt().getMessage());
        }
    }

    public void markMessageRead(int readMessageId) {
        Map<String, String> params = new HashMap<String, String>();
        // The ID is sent as decimal text, so 7 becomes _readmessage=7.
        params.put("_readmessage", String.valueOf(readMessageId));
        startRequest(params);
    }
}
