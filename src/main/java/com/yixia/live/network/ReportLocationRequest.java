/*
 * Reports a location to the server. report gathers city, address, the coordinates held in static
 * SecDataHelper fields and the device id into one parameter map and sends it. The reply is parsed
 * with no typed payload, and onFinish only logs failures.
 */
package com.yixia.live.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 上报启动时的位置（城市、地址及经纬度）
 */
public class ReportLocationRequest extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/common/api/report_location";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object data) {
        // Success is ignored and failure only writes a warning carrying the server message;
        // nothing else happens on either outcome.
        if (!isSuccess) {
            Log.w("ReportLocation", "report failed: " + msg);
        }
    }

    /**
     * Sends the coordinates last put into SecDataHelper. An empty city and address are still sent, so the server sees every start.
     */
    public void report(Context context, String city, String address) {
        Map<String, String> params = new HashMap<>();
        params.put("city", city == null ? "" : city);
        params.put("address", address == null ? "" : address);
        // Coordinates are read at call time, so whatever SecDataHelper holds at that moment is
        // sent, converted with String.valueOf.
        params.put("longitude", String.valueOf(SecDataHelper.longitude));
        params.put("latitude", String.valueOf(SecDataHelper.latitude));
        // The device id is looked up through the application context, not the caller's.
        params.put("deviceid", DeviceUtil.getDeviceId(context.getApplicationContext()));
        startRequest(params);
    }
}
