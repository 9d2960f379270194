/*
 * Publishes an uploaded recording by posting scid, video id, title and duration, and parses the
 * reply into a LiveRecordBean, the same result type as the create-record request.
 */
package tv.garvoza.play.request;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.LiveRecordBean;

/**
 * 发布上传好的录屏
 */
public abstract class RecordUploadRequest extends RequestTask {

    @Override
    public String getPath() {
        return "/live/api/record_upload";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<LiveRecordBean>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }


    public void request(String scid, String videoId, String title, int duration) {
        Map<String, String> params = new HashMap<>();
        params.put("scid", scid);
        params.put("videoid", videoId);
        params.put("title", title);
        // duration is converted to decimal text, e.g. 125 becomes "125"; the other three values go
        // out unchanged.
        params.put("duration", String.valueOf(duration));
        startRequest(params);
    }
}
