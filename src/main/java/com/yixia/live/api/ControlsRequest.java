/*
 * Lists members who have console rights, one page at a time. This class is concrete. onFinish
 * hands its arguments to an empty onControlsResult hook, so a caller overrides that hook to get
 * the result flag, raw text and parsed data. requestControls sets page and limit from the caller.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 中控台有权限的用户
 * 
 */
public class ControlsRequest extends RequestTask<ResponseDataBean<SearchBean>> {
    @Override
    public void onFinish(boolean result, String source, ResponseDataBean<SearchBean> data) {
        // Passes all three arguments through unchanged, so subclasses override onControlsResult,
        // not onFinish.
        onControlsResult(result, source, data);
    }

    @Override
    public String getPath() {
        return "/member/api/get_controls";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<SearchBean>>>() {
        }.getType();
        // Only parses the reply; there is no post-processing before onFinish.
        responseBean = gson.fromJson(source, type);

    }

    /**
     * Empty by default; a subclass override receives the success flag, the raw response text and
     * the parsed data bean.
     */
    public void onControlsResult(boolean result, String source, ResponseDataBean<SearchBean> data) {

    }

    /**
     * 中控台有权限的用户
     */
    public ControlsRequest requestControls(int page, int limit) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Both page and limit come from the caller, unlike sibling requests that fix the limit.
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        startRequest(params);
        return this;
    }
}
