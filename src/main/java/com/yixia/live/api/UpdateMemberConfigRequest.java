/*
 * Updates one member setting, with systemType deciding which key carries flag, then parses the
 * reply into a raw ResponseBean stored in the inherited field.
 */
package com.yixia.live.api;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;

public abstract class UpdateMemberConfigRequest extends RequestTask {

    public void update(int systemType, String flag) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(flag)) {
            params.put("system_types", String.valueOf(systemType));
        }
        // systemType 1 sends flag as auto_follow_comment; any other value, such as 2, sends it as
        // auto_message_comment.
        if (systemType == 1) {
            params.put("auto_follow_comment", flag);
        } else {
            params.put("auto_message_comment", flag);
        }
        startRequest(params);
    }

    @Override
    public void onRequestResult(String result) {
        // With a raw ResponseBean type, Gson has no bean type for data and fills it with generic
        // JSON structures.
        Type type = new TypeToken<ResponseBean>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public String getPath() {
        return "/member/api/update_member_config";
    }
}
