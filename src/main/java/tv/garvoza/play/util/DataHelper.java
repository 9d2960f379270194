/*
 * Sends one praise for a live stream or video through AddPraiseRequest and ignores the result;
 * sendLike and praise are aliases of sendPraise.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.text.TextUtils;

import tv.garvoza.play.request.AddPraiseRequest;

/**
 * 列表和播放页的点赞：给一条直播（或视频）点一个赞
 */
public class DataHelper {

    public void sendPraise(Context context, String scid, int type) {
        // An empty or null scid sends nothing.
        if (TextUtils.isEmpty(scid)) {
            return;
        }
        new AddPraiseRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, String result) {
            }
        }.addPraise(scid, type, 1);
    }

    public void sendLike(Context context, String scid, int type) {
        sendPraise(context, scid, type);
    }

    public void praise(Context context, String scid, int type) {
        sendPraise(context, scid, type);
    }
}
