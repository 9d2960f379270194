package tv.yixia.login.request;

/**
 * 上传头像图片, data 为图片地址: the image upload (UploadCallback) to the avatar path.
 */
public abstract class UploadAvatarRequest extends UploadCallback {

    @Override
    public String getPath() {
        return "/member/api/upload_avatar";
    }

    public void start(String path) {
        upload(path);
    }
}
