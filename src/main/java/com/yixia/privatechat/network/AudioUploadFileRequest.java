package com.yixia.privatechat.network;

/**
 * 上传私信语音文件: the private-chat file upload (ImageUploadFileRequest) to the audio path;
 * onFinish gets the file's URL on the server.
 */
public abstract class AudioUploadFileRequest extends ImageUploadFileRequest {

    @Override
    public String getPath() {
        return "/file/api/upload_audio";
    }
}
