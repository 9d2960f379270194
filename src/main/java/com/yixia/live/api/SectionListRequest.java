/*
 * Fetches the channel list for a province and country. This class is concrete. When the reply
 * arrives with result 1, it hands the parsed bean to CityPrefs and caches the raw text in
 * SharedPreferences. Any other result tells CityPrefs the load failed. onFinish forwards to an
 * empty onSectionListResult hook for callers to override.
 */
package com.yixia.live.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SectionListBean;
import com.yixia.live.utils.CityPrefs;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 频道请求
 * 
 */
public class SectionListRequest extends RequestTask<SectionListBean> {

    /**
     * Assigned by requestSectionList and used when the reply is handled, so the request method
     * must run first or the handler has no Context.
     */
    private Context context;

    @Override
    public void onFinish(boolean result, String source, SectionListBean data) {
        // Passes the arguments through unchanged, so subclasses override onSectionListResult.
        onSectionListResult(result, source, data);
    }

    @Override
    public String getPath() {
        return "/channel/api/get_channel_list";
    }

    @Override
    public void onRequestResult(String source) {
        Type type = new TypeToken<ResponseBean<SectionListBean>>() {
        }.getType();
        responseBean = gson.fromJson(source, type);



        // Only result 1 counts as success; every other code, including 0, takes the failure
        // branch.
        if (responseBean.getResult() == 1) {
            // CityPrefs gets the parsed bean before the raw text is cached.
            CityPrefs.onSectionListLoaded(responseBean);
            // 缓存原始返回数据
            SharedPreferences.Editor editor = context.getSharedPreferences("GET_SECTIONLIST_KEY", 0).edit();
            // The preference file and the key share the same name, and mode 0 is
            // Context.MODE_PRIVATE.
            editor.putString("GET_SECTIONLIST_KEY", source);
            // commit writes synchronously, so the cached text is on disk before onRequestResult
            // returns.
            editor.commit();
        } else {
            // The failure path caches nothing, so any earlier cached text stays in place.
            CityPrefs.onSectionListFailed(context);
        }
    }

    /**
     * Empty by default; an override receives the success flag, the raw text and the parsed
     * SectionListBean.
     */
    public void onSectionListResult(boolean result, String source, SectionListBean data) {

    }

    /**
     * 请求频道页数据
     */
    public SectionListRequest requestSectionList(Context context, String present, String county) {
        this.context = context;
        HashMap<String, String> params = new HashMap<String, String>();
        // present fills the province key and county fills the country key.
        params.put("province", present);
        params.put("country", county);
        startRequest(params);
        return this;
    }
}
