/*
 * A profile loader that sends "weixin" as the platform; subclasses supply onLoaded.
 */
package tv.yixia.share.login.profile;

/**
 * 微信账号的资料
 */
public abstract class Type1ProfileLoader extends OpenProfileLoader {

    public Type1ProfileLoader() {
        super("weixin");
    }
}
