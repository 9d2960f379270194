/*
 * Asks the server to cancel an anchor's mic control over a member, identified by controlid and the
 * stream id. onRequestResult parses the reply into the shared String envelope. onFinish then
 * passes the outcome to onCancelControlResult, an empty hook for subclasses.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 主播取消控麦
 *
 */
public class CancelControlRequest extends RequestTask<String> {

    @Override
    public void onFinish(boolean isSuccess, String msg, String s) {
        onCancelControlResult(isSuccess, msg, s);
    }

    public void onCancelControlResult(boolean isSuccess, String msg, String s) {

    }

    @Override
    public String getPath() {
        return "/member/api/cancle_control";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    public void cancelControl(String memberId, String scid) {
        Map<String, String> params = new HashMap<>();
        // The member id is sent under the controlid key.
        params.put("controlid", memberId);
        params.put("scid", scid);
        startRequest(params);
    }

}
