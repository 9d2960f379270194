/*
 * Asks the check_version path for version data and parses the reply into a ResponseBean holding a
 * CheckVersionBean. No parameters are added here.
 */
package com.yixia.live.api.log;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.yixia.live.bean.CheckVersionBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

public class CheckVersionRequest extends ApiRequest<CheckVersionBean> {
    @Override
    protected String getPath() {
        return "/common/api/check_version";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The TypeToken keeps the CheckVersionBean type argument, so Gson builds the nested data
        // object instead of a generic map.
        Type type = new TypeToken<ResponseBean<CheckVersionBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }
}
