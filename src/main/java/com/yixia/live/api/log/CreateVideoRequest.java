/*
 * Creates a video record on the create_video path from the caller's title, cover, link, scid and
 * duration. The reply is parsed into a ResponseBean holding the created VideoBean.
 */
package com.yixia.live.api.log;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.network.ApiRequest;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.play.bean.VideoBean;

public class CreateVideoRequest extends ApiRequest<VideoBean> {
    @Override
    protected String getPath() {
        return "/game/api/create_video";
    }

    @Override
    public void parseResponse(Reader reader) {
        Type type = new TypeToken<ResponseBean<VideoBean>>() {
        }.getType();
        responseBean = gson.fromJson(reader, type);
    }

    /**
     * Every argument is passed through unchanged as a string. type is fixed to "1" and desc is
     * always sent empty, so callers cannot set either one.
     */
    public void createVideo(String title, String cover, String linkurl, String scid, String duration) {
        addParam("title", title);
        addParam("cover", cover);
        addParam("linkurl", linkurl);
        addParam("scid", scid);
        addParam("type", "1");
        addParam("desc","");
        addParam("duration",duration);
    }
}
