/*
 * Sends an anchor id and a group name, then parses the JSON reply into a ResponseBean whose data
 * is typed as AdsBean and keeps it in the inherited responseBean field.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.AdsBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

public abstract class EditGroupRequest extends RequestTask<AdsBean> {

    public void edit(long id, String name) {
        Map<String, String> params = new HashMap<String, String>();
        // The long id is turned into its decimal string, while the name goes into the map
        // unchanged.
        params.put("anchor_id", String.valueOf(id));
        params.put("group_name", name);
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<AdsBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/group/api/edit_group";
    }
}
