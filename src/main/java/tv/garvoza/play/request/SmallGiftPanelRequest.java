/*
 * Loads the small gift panel for a member through startRequestForGift, sending the member id and,
 * when given, the stream and anchor ids. getRequestUrl returns the full URL with the path already
 * in it, and getPath returns an empty string.
 */
package tv.garvoza.play.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.SmallGiftBean;
import com.valvivio.framework.FrameworkConfig;

/**
 * 小礼物面板的请求
 *
 */
public abstract class SmallGiftPanelRequest extends RequestTask<SmallGiftBean> {

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", FrameworkConfig.PROTOCOL, "pay.host.example/gift/api/get_user_panel_gift");
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<SmallGiftBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void loadGiftPanel(long memberId, String scid, String anchorId) {
        Map<String, String> params = new HashMap<>();
        // memberid is always sent, even when memberId is zero; fromid and anchorid are added only
        // when non-empty.
        params.put("memberid", "" + memberId);
        if (!TextUtils.isEmpty(scid)) {
            params.put("fromid", scid);
        }

        if (!TextUtils.isEmpty(anchorId)) {
            params.put("anchorid", anchorId);
        }
        startRequestForGift(params);
    }

}
