/*
 * Fetches one page of videos for a game, ten per page, from the get_game_videos path. A result of
 * 0 is turned into success with an empty CategoryVideoListBean, so callers see an empty list
 * rather than an error.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CategoryVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetGameVideosRequest extends RequestTask<CategoryVideoListBean> {
    @Override
    public String getPath() {
        return "/game/api/get_game_videos";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<CategoryVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);

        // Any reply with result 0 is rewritten to result 1 with fresh empty data. Other result
        // codes pass through unchanged.
        if (responseBean.getResult() == 0) {
            responseBean.setResult(1);
            responseBean.setData(new CategoryVideoListBean());
        }
    }


    /**
     * gameitemcode is sent under the key gameid. Because it is built by string concatenation, a
     * null code is sent as the text "null". The page is converted the same way, so 2 becomes "2".
     */
    public void getGameVideos(int page, String gameitemcode) {
        HashMap map = new HashMap();
        map.put("page", "" + page);
        map.put("gameid", "" + gameitemcode);
        map.put("limit", "10");
        startRequest(map);
    }
}
