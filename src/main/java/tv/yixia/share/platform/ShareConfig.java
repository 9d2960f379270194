package tv.yixia.share.platform;

/**
 * 分享与第三方登录的平台
 */
public class ShareConfig {

    /**
     * 序号即保存的登录方式: 0 微博, 1 微信, 2 QQ (手机号登录记为 3)
     */
    public enum ShareType {
        WEI_BO,
        WEI_XIN,
        QQ
    }
}
