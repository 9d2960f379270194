/*
 * Fetches one page of a member's exchange history from the payment service and hands the parsed
 * result to onRecordsResult, which subclasses override. requestRecords packs member id, page,
 * size, client IP and the current time into a map. signPayload turns that map into one encrypted
 * string, sent as the only payparams parameter, and startRequest from RequestTask sends it.
 * onRequestResult parses the raw JSON into the inherited responseBean, and onFinish casts the
 * object it receives to CashRecordsBean.
 */
package com.yixia.live.cash;

import com.google.gson.reflect.TypeToken;
import com.yixia.live.bean.CashRecordsBean;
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
 * 兑换记录请求
 *
 */
public abstract class CashRecordsRequest extends RequestTask {

        //兑换结果记录
    public void onRecordsResult(boolean success, String msg, CashRecordsBean cashRecordsBean) {}

    @Override
    public void onFinish(boolean success, String msg, Object obj) {
        // A null obj arrives here as null; an object of any other type would throw
        // ClassCastException at this cast.
        onRecordsResult(success, msg, (CashRecordsBean) obj);
    }

    @Override
    public String getPath() {
        // Empty because getRequestUrl already returns the full address, endpoint path included.
        return "";
    }

    @Override
    public String getRequestUrl() {
        // No separator is added between the two parts, so FrameworkConfig.scheme must carry
        // everything that comes before the host.
        return String
            .format("%s%s", FrameworkConfig.scheme, "pay.service.example/outpour/api/get_exchange_history");
    }

    @Override
    public void onRequestResult(String json) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // ResponseBean whose payload is a CashRecordsBean.
        Type type = new TypeToken<ResponseBean<CashRecordsBean>>() {}.getType();
        responseBean = gson.fromJson(json, type);
    }

    /**
     * 请求兑换记录
     *
     */
    public CashRecordsRequest requestRecords(long memberId, int page,
        int size, String updateIp) {
        Map<String, String> payparams = new HashMap<String, String>();

        payparams.put("memberid", String.valueOf(memberId));
        payparams.put("page", String.valueOf(page));
        payparams.put("size", String.valueOf(size));
        payparams.put("updateip", updateIp);
        // Epoch milliseconds, so two calls with equal arguments still produce different payloads.
        payparams.put("paytime", String.valueOf(System.currentTimeMillis()));

        Map<String, String> params = new HashMap<String, String>();
        params.put("payparams", signPayload(payparams));

        startRequest(params);
        return this;
    }

    /**
     * 数据签名
     */
    private String signPayload(Map<String, String> payParams) {
        StringBuilder payload = new StringBuilder();
        // The order is fixed as memberid, page, size, updateip, paytime, sign. Member 42, page 1,
        // size 20 gives "memberid=42&page=1&size=20&updateip=…&paytime=…&sign=…", and a null
        // updateIp appears as the text "null".
        payload.append("memberid").append("=").append(payParams.get("memberid"));
        payload.append("&").append("page").append("=").append(payParams.get("page"));
        payload.append("&").append("size").append("=").append(payParams.get("size"));
        payload.append("&").append("updateip").append("=").append(payParams.get("updateip"));
        payload.append("&").append("paytime").append("=").append(payParams.get("paytime"));
        // The signature is computed by SignUtil from the map itself, not from the string built
        // above.
        payload.append("&").append("sign").append("=").append(SignUtil.sign(payParams));

        // If encryption throws, the error is only printed, and this empty string is returned and
        // sent as payparams.
        String signedData = "";
        try {
            signedData = CryptoUtil.encrypt(payload.toString(), ConstantKey
                .getKey563());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedData;
    }

}
