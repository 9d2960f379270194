/*
 * Fetches the default search key by sending an empty parameter map; onRequestResult turns the JSON
 * reply into a ResponseBean of SearchDefaultBean and stores it in the inherited responseBean
 * field.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.SearchDefaultBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

public abstract class SearchDefaultKeyRequest extends RequestTask<SearchDefaultBean> {

    public void fetch() {
        startRequest(new HashMap<String, String>());
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<SearchDefaultBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/common/so_api/get_search_default_key";
    }
}
