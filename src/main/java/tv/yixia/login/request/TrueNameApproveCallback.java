/*
 * Queries a member's real-name verification status and parses data into a TrueNameApproveBean,
 * which goes to a typed onFinish overload. There are four public entry points, and each sends the
 * same single memberid parameter through requestStatus.
 */
package tv.yixia.login.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.yixia.login.bean.TrueNameApproveBean;

/**
 * 查询实名认证状态; 结果可按 Object 或 TrueNameApproveBean 接收
 */
public abstract class TrueNameApproveCallback extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/get_true_name_status";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<TrueNameApproveBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
        // Narrows data to TrueNameApproveBean; a null data stays null, so typed overrides should
        // check for it.
        onFinish(success, message, (TrueNameApproveBean) data);
    }

    public void onFinish(boolean success, String message, TrueNameApproveBean data) {
    }

    public void requestStatus(long memberid) {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as its decimal string; for example, 1024 becomes "1024".
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }

    public void execute(long memberid) {
        requestStatus(memberid);
    }

    public void checkRealName(long memberid) {
        requestStatus(memberid);
    }

    public void check(long memberid) {
        requestStatus(memberid);
    }
}
