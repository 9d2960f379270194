/*
 * Deletes a live video by scid through the delete_live_video path. onRequestResult is empty, so
 * this class does not parse the reply into a bean.
 */
package com.yixia.live.api.video;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.security.RequestTask;

public abstract class DeleteLiveVideoRequest extends RequestTask<LiveBean> {

    @Override
    public String getPath() {
        return "/live/api/delete_live_video";
    }

    /**
     * Nothing is deserialized here, so a subclass gets no parsed LiveBean from this method.
     */
    @Override
    public void onRequestResult(String result) {

    }


    public void deleteLiveVideo(String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        startRequest(map);
    }
}
