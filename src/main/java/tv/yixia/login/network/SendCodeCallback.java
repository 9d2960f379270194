package tv.yixia.login.network;

/**
 * 发送短信验证码 (the request package's SendCodeCallback under this package's name)
 */
public abstract class SendCodeCallback extends tv.yixia.login.request.SendCodeCallback {
}
