/*
 * Sends one startup report with the device id, app version, launch count, network type and device
 * description. These are read from DeviceUtil and AppDataManager at the moment report is called.
 * The reply is parsed as a ResponseBean of plain Object, and onFinish only logs a warning on
 * failure, so nothing is passed back to the caller.
 */
package tv.garvoza.play.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.util.AppDataManager;
import tv.garvoza.play.util.DeviceUtil;

/**
 * 启动统计
 */
public class StartupReportRequest extends RequestTask<Object> {

    private final Context context;

    public StartupReportRequest(Context context) {
        // Keeps the application context, so a pending request does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getPath() {
        return "/common/api/startup_report";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Object>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        if (!isSuccess) {
            Log.w("StartupReport", "report failed: " + msg);
        }
    }

    public void report() {
        AppDataManager data = AppDataManager.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", DeviceUtil.getDeviceId(context));
        params.put("version", data.getVersionName());
        // Whatever count AppDataManager holds when report runs is sent as a decimal string.
        params.put("launch_count", String.valueOf(data.getLaunchCount()));
        params.put("network", String.valueOf(DeviceUtil.getNetworkType(context)));
        params.put("device", DeviceUtil.getDeviceInfo(context));
        startRequest(params);
    }
}
