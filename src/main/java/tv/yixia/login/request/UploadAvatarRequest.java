package tv.yixia.login.request;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.yixia.login.network.UploadProgress;

/**
 * 上传头像图片, data 为图片地址; 结果可按 Object 或 String 接收
 */
public abstract class UploadAvatarRequest extends RequestTask<Object> {

    @Override
    public String getPath() {
        return "/member/api/upload_avatar";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    @Override
    public void onFinish(boolean success, String message, Object data) {
        onFinish(success, message, (String) data);
    }

    public void onFinish(boolean success, String message, String data) {
    }

    public abstract void onProgress(int percent);

    public void start(String path) {
        upload(path);
    }

    public void upload(String path) {
        Map<String, String> files = new HashMap<>();
        files.put("file", path);
        Map<String, String> params = new HashMap<>();
        startRequest(params, files, new UploadProgress() {
            @Override
            public void onPercent(int percent) {
                onProgress(percent);
            }
        });
    }
}
