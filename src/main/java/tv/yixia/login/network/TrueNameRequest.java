package tv.yixia.login.network;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.yixia.login.bean.TrueNameApproveBean;

/**
 * 查询实名认证状态
 */
public abstract class TrueNameRequest extends RequestTask<Object> {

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

    public void request(long memberid) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
