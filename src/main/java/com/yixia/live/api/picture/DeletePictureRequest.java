/*
 * Deletes a picture on the delete_picture path. deletePicture sends a one-entry map keyed scid,
 * and the reply text is ignored.
 */
package com.yixia.live.api.picture;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;

public abstract class DeletePictureRequest extends RequestTask<Object> {

    @Override
    public void onRequestResult(String result) {

    }

    @Override
    public String getPath() {
        return "/live/api/delete_picture";
    }


    /**
     * Builds a new map for each call, so repeated deletes do not share parameters.
     */
    public void deletePicture(String scid) {
        Map<String, String> map = new HashMap<>();
        map.put("scid", scid);
        startRequest(map);
    }
}
