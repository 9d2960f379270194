package tv.yixia.login.api;

/**
 * 上传头像图片 (the request package's UploadAvatarRequest under this package's name)
 */
public abstract class UploadAvatarRequest extends tv.yixia.login.request.UploadAvatarRequest {
}
