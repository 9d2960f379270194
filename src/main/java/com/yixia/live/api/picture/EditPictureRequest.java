/*
 * Edits a picture's description on the edit_picture path. editPicture sends scid and desc, and the
 * reply body is not parsed here.
 */
package com.yixia.live.api.picture;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.security.RequestTask;

public abstract class EditPictureRequest extends RequestTask<LiveBean> {
    @Override
    public String getPath() {
        return "/live/api/edit_picture";
    }

    @Override
    public void onRequestResult(String result) {

    }


    /**
     * Both values go into a new map unchanged. A null desc is put into the map as null, and how it
     * is sent is left to startRequest.
     */
    public void editPicture(String scid, String desc) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        map.put("desc", desc);
        startRequest(map);
    }
}
