/*
 * Sends a treasure request to a fixed absolute URL instead of a path. memberid, updateip and a
 * millisecond paytime are signed, joined into one query string, encrypted and sent as the single
 * payparams parameter. The class is concrete; onFinish forwards to onTreasureResult, an empty hook
 * that subclasses override to get a typed TreasureTaskBean.
 */
package com.yixia.live.message;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.TreasureTaskBean;
import com.valvivio.framework.FrameworkConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.util.ConstantKey;
import tv.garvoza.base.util.CryptoUtil;
import tv.garvoza.play.util.SignUtil;

/**
 * 接口：/treasure/api/get_user_treasure
 *
 */
public class UserTreasureRequest extends RequestTask {

    @Override
    public String getPath() {
        // The path is empty because getRequestUrl below is overridden to supply the whole address.
        return "";
    }

    /**
     * 获取请求URL
     */
    @Override
    public String getRequestUrl() {
        // The scheme from FrameworkConfig is prefixed to a fixed host and path.
        return String.format("%s%s", FrameworkConfig.URL_SCHEME, "pay.example/treasure/api/get_user_treasure");
    }

    @Override
    public void onRequestResult(String jsonObject) {
        Type type = new TypeToken<ResponseBean<TreasureTaskBean>>(){}.getType();
        responseBean =  gson.fromJson(jsonObject,type);
    }

    public void onTreasureResult(boolean success, String responseType, TreasureTaskBean data) {

    }

    @Override
    public void onFinish(boolean isSuccess, String responseType, Object data) {
        // The cast assumes the payload is the TreasureTaskBean parsed in onRequestResult; a null
        // payload passes through as null.
        onTreasureResult(isSuccess, responseType, (TreasureTaskBean)data);
    }

    public void requestPayment(Long memberId,String updateIp){
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberid", String.valueOf(memberId));
        params.put("updateip", updateIp);
        // paytime is the current epoch milliseconds, so each call yields a different signed and
        // encrypted payload.
        long now=System.currentTimeMillis();
        Long paytime=now;
        params.put("paytime", String.valueOf(paytime));
        Map<String,String> payMap=new HashMap<String,String>();
        // The three fields are never sent as separate parameters: params only feeds
        // buildPayParams, and payparams is the only key in the request.
        payMap.put("payparams",buildPayParams(params));
        startRequest(payMap);
    }

    // 拼接参数并附加签名后整体加密，失败时返回空串
    private String buildPayParams(Map<String, String> params){
        StringBuilder sb=new StringBuilder();
        sb.append("memberid=").append(params.get("memberid"));
        sb.append("&updateip=").append(params.get("updateip"));
        sb.append("&paytime=").append(params.get("paytime"));
        // The signature comes from the same params map and is appended last, giving
        // memberid=...&updateip=...&paytime=...&sign=....
        sb.append("&sign=").append(SignUtil.sign(params));
        try{
            // Encryption errors are printed and swallowed, so requestPayment still calls
            // startRequest, with an empty payparams value.
            return  CryptoUtil.encrypt(sb.toString(),ConstantKey.getKey563());
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }

    }
}
