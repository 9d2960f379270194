/*
 * A profile loader that sends "weibo" as the platform; subclasses supply onLoaded.
 */
package tv.yixia.share.login.profile;

/**
 * 微博账号的资料
 */
public abstract class Type0ProfileLoader extends OpenProfileLoader {

    public Type0ProfileLoader() {
        super("weibo");
    }
}
