/*
 * Adds a hit to one video on the add_video_hits path. addHits puts the video id in as a decimal
 * string, and the reply is parsed with Gson into a response bean whose data is left untyped.
 */
package com.yixia.live.api.log;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

public class AddVideoHitsRequest extends ApiRequest<Object> {
    @Override
    protected String getPath() {
        return "/game/api/add_video_hits";
    }

    @Override
    public void parseResponse(Reader reader) {
        // The anonymous TypeToken subclass keeps the full generic type ResponseBean<Object> at
        // runtime, which a plain class literal would lose to erasure.
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    public void addHits(long videoid){
        addParam("videoid", String.valueOf(videoid));
    }
}
