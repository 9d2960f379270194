/*
 * Requests the share content for one live room from /live/api/get_share_content and caches the
 * result for later reads. load, start and fetch all start the same request, and getShareBean
 * returns the last successful result.
 */
package tv.garvoza.play.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 预先取一场直播的分享内容（各平台文案、链接、图片），分享时直接用
 */
public class LiveInfoFetcher {

    private final LiveBean liveBean;
    private final int type;
    private LiveShareBean shareBean;
    /**
     * True while a request is in flight; it blocks overlapping requests but not a later refetch.
     */
    private boolean loading;

    /**
     * @param type 分享来源（2 直播间）
     */
    public LiveInfoFetcher(LiveBean liveBean, Context context, int type) {
        this.liveBean = liveBean;
        this.type = type;
    }

    public void load() {
        // Without a live room nothing is sent, and the cached bean stays as it was.
        if (loading || liveBean == null) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("scid", liveBean.getScid());
        params.put("type", String.valueOf(type));
        new RequestTask<LiveShareBean>() {
            @Override
            public String getPath() {
                return "/live/api/get_share_content";
            }

            @Override
            public void onRequestResult(String result) {
                // The anonymous TypeToken keeps the generic type, so Gson builds a ResponseBean of
                // LiveShareBean rather than one of raw maps.
                Type beanType = new TypeToken<ResponseBean<LiveShareBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, beanType);
            }

            @Override
            public void onFinish(boolean isSuccess, String msg, LiveShareBean result) {
                // Cleared on every finish, so a failed request can be retried.
                loading = false;
                // A failed or empty answer keeps the earlier share bean, if there is one.
                if (isSuccess && result != null) {
                    shareBean = result;
                }
            }
        }.startRequest(params);
    }

    public void start() {
        load();
    }

    public void fetch() {
        load();
    }

    /**
     * @return 还没取到时为 null
     */
    public LiveShareBean getShareBean() {
        return shareBean;
    }
}
