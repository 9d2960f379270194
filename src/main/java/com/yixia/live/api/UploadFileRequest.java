/*
 * Uploads one local file with progress reporting and reduces the reply to a ResponseBean whose
 * data is just the returned url. upload passes an empty first map, a second map holding the file
 * path, and a listener that turns byte counts into a percentage for onProgress. The full request
 * url comes from the framework scheme plus a fixed host, so getPath returns an empty string.
 */
package com.yixia.live.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.ResponseBean;

/**
 * 上传文件请求
 */
public abstract class UploadFileRequest extends RequestTask<String> {

    public void upload(String filePath) {
        Map<String, String> params = new HashMap<>();
        params.put("file", filePath);
        startRequest(new HashMap<String, String>(), params, new DownloadProgressListener() {

            private long totalSize = 0L;
            private long progress = 0L;

            @Override
            public void onTotalSize(long totalSize) {
                this.totalSize = totalSize;
            }

            @Override
            public void onProgressChanged(long delta) {
                this.progress += delta;
                // Progress is cumulative: after deltas of 30 and 20 bytes against a 200-byte
                // total, progress is 50 and percent is 25; the clamp below caps any overshoot at
                // 100.
                int percent = (int) (progress / (double) totalSize * 100d);

                if (percent > 100) {
                    percent = 100;
                }
                UploadFileRequest.this.onProgress(percent);
            }

            @Override
            public void onFinish(boolean success) {
                //do nothing, wait for the result.
            }
        });
    }

    public abstract void onProgress(int progress);

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<Map<String, String>>>() {
        }.getType();
        ResponseBean<Map<String, String>> temp = gson.fromJson(result, type);
        // When the reply is null, unsuccessful or has no data, responseBean is not assigned here.
        if (temp != null && temp.isSuccess() && temp.getData() != null) {
            responseBean = new ResponseBean<>();
            responseBean.setResult(temp.getResult());
            responseBean.setMsg(temp.getMsg());
            responseBean.setData(temp.getData().get("url"));
        }
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getRequestUrl() {
        return String.format("%s%s", FrameworkConfig.URL_SCHEME, "upload.streaming.example/common/api/upload_file");
    }
}
