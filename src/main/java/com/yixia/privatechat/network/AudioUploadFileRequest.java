package com.yixia.privatechat.network;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.DownloadProgressListener;
import tv.garvoza.base.security.RequestTask;

/**
 * 上传私信语音文件; onFinish gets the file's URL on the server.
 */
public abstract class AudioUploadFileRequest extends RequestTask<String> {

    @Override
    public String getPath() {
        return "/file/api/upload_audio";
    }

    @Override
    public void onRequestResult(String result) {
        Type type = new TypeToken<ResponseBean<String>>() {
        }.getType();
        responseBean = gson.fromJson(result, type);
    }

    /**
     * Upload progress in percent, 0 to 100.
     */
    public void sendProgressChanged(int progress) {
    }

    public void start(String filePath) {
        Map<String, String> files = new HashMap<>();
        files.put("file", filePath);
        final long length = new File(filePath).length();
        startRequest(new HashMap<String, String>(), files, new DownloadProgressListener() {
            private long total = length;
            private long sent;

            @Override
            public void onTotalSize(long totalSize) {
                total = totalSize;
            }

            @Override
            public void onProgressChanged(long pros) {
                sent += pros;
                if (total > 0) {
                    sendProgressChanged((int) (sent * 100 / total));
                }
            }

            @Override
            public void onFinish(boolean success) {
            }
        });
    }
}
