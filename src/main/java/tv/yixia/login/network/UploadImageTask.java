package tv.yixia.login.network;

/**
 * 上传头像图片 (the request package's UploadAvatarRequest under this name)
 */
public abstract class UploadImageTask extends tv.yixia.login.request.UploadAvatarRequest {
}
