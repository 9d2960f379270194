/*
 * A profile loader that sends "qq" as the platform; subclasses supply onLoaded.
 */
package tv.yixia.share.login.profile;

/**
 * QQ账号的资料
 */
public abstract class Type2ProfileLoader extends OpenProfileLoader {

    public Type2ProfileLoader() {
        super("qq");
    }
}
