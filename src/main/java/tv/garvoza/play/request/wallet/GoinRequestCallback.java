/*
 * Loads the anchor's wallet of received gift coins from the get-wallet path and reports it through
 * onResult. The response is parsed into a ResponseBean of WalletInnerVoBean. onFinish then
 * delivers a non-null bean on success and on failure, carrying the message and, when a response
 * was parsed, the server's result code.
 */
package tv.garvoza.play.request.wallet;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.WalletInnerVoBean;

/**
 * 主播钱包：收到的礼物金币
 */
public abstract class GoinRequestCallback extends RequestTask<WalletInnerVoBean> {

    @Override
    public String getPath() {
        return "/pay/api/get_wallet";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<WalletInnerVoBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, WalletInnerVoBean bean) {
        // 失败时也给一个带着结果码和提示的 bean
        if (bean == null) {
            bean = new WalletInnerVoBean();
        }
        // responseBean stays null when nothing was parsed, so the result code is copied only when
        // it exists.
        if (responseBean != null) {
            bean.setResult(responseBean.getResult());
        }
        bean.setMsg(msg);
        onResult(bean, isSuccess);
    }

    public abstract void onResult(WalletInnerVoBean bean, boolean isSuccess);

    public void request(long memberid, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        params.put("deviceid", deviceId);
        startRequest(params);
    }
}
