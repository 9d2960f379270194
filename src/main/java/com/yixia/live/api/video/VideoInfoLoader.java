/*
 * Resolves one video from another video's id by sending a related-recommendation request for a
 * single item. The first item of the reply is handed to a listener. Callers get the VideoBean, or
 * null when the request fails or returns nothing.
 */
package com.yixia.live.api.video;

import com.yixia.live.bean.DetailVideoListBean;

import tv.garvoza.play.bean.VideoBean;

public class VideoInfoLoader {

    public interface VideoLoadListener {
        void onVideoLoaded(VideoBean video);
    }

    /**
     * 拉取第一个视频
     */
    public static void fetchFirstVideo(String videoId, final VideoLoadListener listener) {
        // The anonymous subclass supplies onFinish for the abstract request and asks for pageType
        // "2" and item_size 1. At most one item is expected back.
        new GetRelevantRecommendRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, DetailVideoListBean data) {
                onDetailLoaded(isSuccess, msg, (DetailVideoListBean) data);
            }

            public void onDetailLoaded(boolean isSuccess, String msg, DetailVideoListBean data) {
                VideoBean video = null;
                // The listener receives null if the call failed, the data or its list is null, or
                // the list is empty. Otherwise it receives element 0. A null listener is skipped,
                // so the request still runs but nothing is reported.
                if (isSuccess && data != null && data.getList() != null && data.getList().size() > 0) {
                    video = data.getList().get(0);
                }
                if (listener != null) {
                    listener.onVideoLoaded(video);
                }
            }
        }.getRelevantRecommend(String.valueOf(videoId), "2", 1);
    }


}
