/*
 * Files a report with the report path and parses the reply into a ResponseBean holding a String.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class ReportRequest extends RequestTask<String> {

    @Override
    public String getPath(){
        return "/game/api/report";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Parameters are renamed on the way out: type goes under rctype as a decimal string, and
     * username goes under to. content, rtype and remark keep their own names and are sent
     * unchanged.
     */
    public void report(String content, int type, String rtype, String username, String remark){
        HashMap<String,String> map = new HashMap<>();
        map.put("content", content);
        map.put("rctype", String.valueOf(type));
        map.put("rtype",rtype);
        map.put("to",username);
        map.put("remark",remark);

        startRequest(map);
    }
}
