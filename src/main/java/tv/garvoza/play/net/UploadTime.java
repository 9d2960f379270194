/*
 * Reports course watch time. start puts memberid, course_id and time into the parameters and sends
 * them to the report_watch_time path. onRequestResult parses the reply into a ResponseBean of
 * UploadTimeBean.
 */
package tv.garvoza.play.net;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.UploadTimeBean;

/**
 * 上报课程观看时长
 */
public abstract class UploadTime extends RequestTask {

    @Override
    public String getPath() {
        return "/course/api/report_watch_time";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<UploadTimeBean>>() {
        }.getType();
        // The TypeToken keeps the generic type so Gson can build the nested UploadTimeBean.
        responseBean = gson.fromJson(result, type);
    }


    public void start(String memberid, String courseId, String seconds) {
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberid);
        params.put("course_id", courseId);
        // seconds is sent exactly as the caller formatted it.
        params.put("time", seconds);
        startRequest(params);
    }
}
