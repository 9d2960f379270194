/*
 * Reports a stream's secret key for a scid; an empty or null key sends nothing, the reply body is
 * not parsed, and a failure is only logged with its message.
 */
package tv.garvoza.play.request;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;

/**
 * 进入直播间后上报直播的 secretkey，服务端据此校验观看
 */
public class SecretKeyRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/check_secretkey";
    }

    @Override
    public void onRequestResult(String result) {
    }

    @Override
    public void onFinish(boolean isSuccess, String msg, Object result) {
        if (!isSuccess) {
            Log.w("SecretKeyRequest", "check failed: " + msg);
        }
    }

    public void request(String secretKey, String scid) {
        if (TextUtils.isEmpty(secretKey)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("secretkey", secretKey);
        params.put("scid", scid);
        startRequest(params);
    }
}
