package com.yixia.privatechat.util;

import android.content.Context;

import com.yixia.privatechat.network.AudioUploadFileRequest;

/**
 * Uploads the last recording (AudioRecorderUtil's default file) and tells the listener its URL,
 * or null when the upload failed.
 */
public class FileUploadTask {

    public interface UploadFileListener {
        void uploadResponse(String url);
    }

    private final Context context;

    private UploadFileListener listener;

    public FileUploadTask(Context context) {
        this.context = context;
    }

    public void setUploadFileListener(UploadFileListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new AudioUploadFileRequest() {
            @Override
            public void onFinish(boolean success, String message, String url) {
                if (listener != null) {
                    listener.uploadResponse(success ? url : null);
                }
            }
        }.start(AudioRecorderUtil.getDefaultPath());
    }
}
