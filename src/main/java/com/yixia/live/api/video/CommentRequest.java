/*
 * Posts a comment on a video to the comment path and parses the reply into a ResponseBean holding
 * a String.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class CommentRequest extends RequestTask<String> {

    @Override
    public String getPath(){
        return "/game/api/comment";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * parent_id is sent under the key commentid and message under the key comment. The long
     * videoid is converted to its decimal string.
     */
    public void postComment(long videoid, String parent_id, String message){
        HashMap<String,String> map = new HashMap<>();
        map.put("videoid", String.valueOf(videoid));
        map.put("commentid", parent_id);
        map.put("comment", message);

        startRequest(map);
    }
}
