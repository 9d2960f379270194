/*
 * Loads the week star gift rank for a member through startRequestForGift. The URL joins the
 * protocol with a fixed host that already includes the path, and getPath returns that same path.
 * The raw response is written to the error log under the tag dev before parsing.
 */
package tv.garvoza.play.request;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.WeekStartRankBean;
import com.valvivio.framework.FrameworkConfig;

/**
 * 本周明星
 *
 */
public abstract class WeekStarRankRequest extends RequestTask<WeekStartRankBean> {

    @Override
    public String getPath() {
        return "/rank/api/week_star_gift_rank";
    }

    @Override
    public String getRequestUrl() {
        // Protocol and host-plus-path are joined directly, so the path in this string must be kept
        // in step with getPath by hand.
        return String.format("%s%s", FrameworkConfig.PROTOCOL, "pay.host.example/rank/api/week_star_gift_rank");
    }

    @Override
    public void onRequestResult(String result) {
        Log.e("dev", "WeekStarRank:" + result);
        Type type = new TypeToken<ResponseBean<WeekStartRankBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadWeekStarRank(String memberId) {
        Map<String, String> params = new HashMap<>();
        // memberid is the only parameter sent.
        params.put("memberid", memberId);
        startRequestForGift(params);
    }

}
