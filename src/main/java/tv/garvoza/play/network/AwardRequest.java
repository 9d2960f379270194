/*
 * Fetches a member's award tasks. request sends memberid to the get_award_task path, and
 * onRequestResult parses the reply into a ResponseBean of AwardBeanTask.
 */
package tv.garvoza.play.network;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.AwardBeanTask;

/**
 * 我的奖励：签到、每日任务、固定任务
 */
public abstract class AwardRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/member/api/get_award_task";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<AwardBeanTask>>() {
        }.getType();
        // The TypeToken keeps the generic type so Gson can build the nested AwardBeanTask.
        responseBean = gson.fromJson(result, type);
    }


    public void request(long memberid) {
        Map<String, String> params = new HashMap<>();
        // The numeric id is sent as its decimal string.
        params.put("memberid", String.valueOf(memberid));
        startRequest(params);
    }
}
