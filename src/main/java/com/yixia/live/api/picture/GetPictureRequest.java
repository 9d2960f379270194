/*
 * Loads one picture's LiveBean by scid from the get_picture path and passes it to onPictureLoaded.
 * onRequestResult parses the reply first. When the call succeeded and the picture's owner is the
 * signed-in member, it also marks the bean with isfocus 1 before onFinish forwards it. Subclasses
 * override onPictureLoaded to receive the result.
 */
package com.yixia.live.api.picture;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public class GetPictureRequest extends RequestTask {
    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        onPictureLoaded(isSuccess, msg, (LiveBean) data);
    }

    @Override
    public String getPath() {
        return "/live/api/get_picture";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LiveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);

        // The owner check runs only on a successful reply, since the data is read only when
        // isSuccess is true.
        if (responseBean.isSuccess()) {
            long uid = MemberBean.getInstance().getMemberid();
            // Compares the owner's memberid with the current MemberBean id. For example, owner 42
            // and current member 42 give isfocus 1, and owner 7 leaves the bean as parsed.
            if (((LiveBean) responseBean.getData()).getMemberid() == uid) {
                ((LiveBean) responseBean.getData()).setIsfocus(1);
            }
        }

    }

    public void onPictureLoaded(boolean isSuccess, String msg, LiveBean liveBean) {

    }


    public void getPicture(String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        startRequest(map);
    }
}
