package tv.yixia.login.task;

/**
 * 上传图片 (the request package's UploadCallback under this package's name)
 */
public abstract class UploadCallback extends tv.yixia.login.request.UploadCallback {
}
