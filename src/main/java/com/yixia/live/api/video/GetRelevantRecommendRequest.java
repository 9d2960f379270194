/*
 * Fetches videos related to a given video from the get_video_relevant_recommend_list path and
 * parses them into a DetailVideoListBean. The caller chooses the page type and how many items come
 * back.
 */
package com.yixia.live.api.video;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.DetailVideoListBean;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

public abstract class GetRelevantRecommendRequest extends RequestTask<DetailVideoListBean> {

    @Override
    public String getPath() {
        return "/game/api/get_video_relevant_recommend_list";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<DetailVideoListBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * @param  videoid 主视频id
     * @param  item_size 每次返回的个数
     */
    public void getRelevantRecommend(String videoid, String type, int item_size) {
        // The type argument is sent under the key pageType, and item_size as a decimal string. For
        // example, item_size 1 becomes "1" and asks for a single item.
        HashMap<String, String> map = new HashMap<>();
        map.put("videoid", videoid);
        map.put("pageType", type);
        map.put("item_size", String.valueOf(item_size));
        startRequest(map);
    }

}
