/*
 * Requests the city list for a country and province and parses the reply straight into a list of
 * CityAllBean. Unlike the data-bean requests, the list sits directly in the response wrapper.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CityAllBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 城市列表
 * 
 */
public abstract class CityAllRequest extends RequestTask<List<CityAllBean>> {

    @Override
    public String getPath() {
        return "/city/api/get_all_city ";
    }

    @Override
    public void onRequestResult(String source) {
        // The response type is a bare List inside ResponseBean, with no paging wrapper.
        Type type = new TypeToken<ResponseBean<List<CityAllBean>>>() {
        }.getType();
        responseBean = gson.fromJson(source, type);
    }

    /**
     * 请求所有城市列表数据
     * 
     * @param showCity 国家
     * @param showProv 省份
     */
    public void requestCities(String showCity, String showProv) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The argument named showCity fills the country key and showProv the province key,
        // matching the Javadoc rather than the argument names.
        params.put("country", showCity);
        params.put("province", showProv);
        // Returns void, so this call cannot be chained like some sibling requests.
        startRequest(params);
    }
}
