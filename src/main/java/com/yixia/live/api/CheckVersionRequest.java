/*
 * Fetches a version-check result with no parameters: fetch starts the request with an empty map,
 * and onRequestResult parses the JSON reply into a ResponseBean of CheckVersionBean kept in the
 * inherited responseBean field.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CheckVersionBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

public abstract class CheckVersionRequest extends RequestTask<CheckVersionBean> {

    public void fetch() {
        startRequest(new HashMap<String, String>());
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<CheckVersionBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/common/api/check_version";
    }
}
