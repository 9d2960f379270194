/*
 * Sends both user feedback and video reports to one endpoint, told apart by the type field: "0"
 * for general feedback and "4" for a video report. onFinish forwards the outcome to
 * onFeedbackResult, an empty hook for subclasses.
 */
package tv.garvoza.play.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 意见与反馈与举报
 *
 */
public class FeedbackRequest extends RequestTask<String> {

    @Override
    public void onFinish(boolean isSuccess, String msg, String s) {
        onFeedbackResult(isSuccess, msg, s);
    }

    public void onFeedbackResult(boolean isSuccess, String msg, String s) {

    }

    @Override
    public String getPath() {
        return "/widget/api/feedback";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = new Gson().fromJson(result, type);
        // A null or empty body becomes an envelope with result 0, so later handling sees a failure
        // instead of a null.
        if (responseBean == null) {
            responseBean = new ResponseBean<String>();
            responseBean.setResult(0);
        }
    }

    public void submitFeedback(String content, String contact) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contact);
        params.put("type", "0");
        // did is sent empty here, while reportVideo sets it to the reported id.
        params.put("did", "");
        startRequest(params);
    }

    public void reportVideo(long id, String rid, String info) {
        // The reason suffix is added only when info is non-empty.
        String msg = !TextUtils.isEmpty(info) ? ";原因:" + info : "";
        final Map<String, String> params = new HashMap<>();
        // For rid "abc", id 42 and info "x", the content reads 我要举报视频：abc;会员ID：42;原因:x.
        params.put("content", "我要举报视频：" + rid + ";会员ID：" + id + msg);
        params.put("contact", "");
        params.put("type", "4");
        params.put("did", rid);
        startRequest(params);
    }
}
