package tv.yixia.login.request;

import tv.yixia.login.network.UploadImageTask;

/**
 * 上传头像图片, data 为图片地址: the profile screen's UploadImageTask, started by start(path).
 */
public abstract class UploadAvatarRequest extends UploadImageTask {

    public void start(String path) {
        upload(path);
    }
}
