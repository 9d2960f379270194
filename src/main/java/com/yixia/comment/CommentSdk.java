package com.yixia.comment;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.valvivio.framework.FrameworkConfig;
import com.yixia.comment.share.ShareProvider;

/**
 * 评论SDK入口: 服务器地址、公用参数和当前用户
 * The server is the app's own (FrameworkConfig.serverAddress), read on every request. The host
 * app hands in a ShareProvider for its user: its title is the member id, its description the
 * nickname and its image the avatar; share opens a profile, shareDirect an avatar, and
 * handleShareResult tells whether the user is logged in (asking for a login if not).
 */
public class CommentSdk {

    public static final String SDK_VERSION = "1.0";

    private static final CommentSdk INSTANCE = new CommentSdk();

    @Nullable
    private ShareProvider provider;

    @NonNull
    private Config config = new Config();

    private String appKey = "";

    private String businessKey = "";

    private String source = "android";

    private CommentSdk() {
    }

    /**
     * @throws CommentException when no server address is set
     */
    @NonNull
    public static CommentSdk getInstance() throws CommentException {
        if (TextUtils.isEmpty(FrameworkConfig.serverAddress)) {
            throw new CommentException("comment server address not set");
        }
        return INSTANCE;
    }

    /**
     * Called once by the host app with its user provider and keys.
     */
    public static void init(@Nullable ShareProvider provider, String appKey, String businessKey, boolean debug) {
        INSTANCE.provider = provider;
        INSTANCE.appKey = appKey;
        INSTANCE.businessKey = businessKey;
        INSTANCE.config.debug = debug;
    }

    /**
     * Host and port of the server address, e.g. "127.0.0.1:18080".
     */
    public String getHost() {
        Uri uri = Uri.parse(FrameworkConfig.serverAddress);
        String host = uri.getHost() == null ? "" : uri.getHost();
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }

    public String getScheme() {
        String scheme = Uri.parse(FrameworkConfig.serverAddress).getScheme();
        return TextUtils.isEmpty(scheme) ? "http" : scheme;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getSource() {
        return source;
    }

    @NonNull
    public Config getConfig() {
        return config;
    }

    /**
     * Null until the host app gives a provider.
     */
    @Nullable
    public User getUserInfo() {
        return provider == null ? null : new User(provider);
    }

    @Nullable
    public User getUserProvider() {
        return getUserInfo();
    }

    @NonNull
    public Interceptor getInterceptor() {
        return new Interceptor(provider);
    }

    /**
     * SDK switches applied when a comment page is created.
     */
    public static class Config {

        private boolean debug;

        public boolean isDebug() {
            return debug;
        }
    }

    /**
     * The current user, read from the host's provider.
     */
    public static class User {

        @NonNull
        private final ShareProvider provider;

        User(@NonNull ShareProvider provider) {
            this.provider = provider;
        }

        public String getMemberId() {
            return provider.getTitle();
        }

        public String getUserId() {
            return provider.getTitle();
        }

        public String getCurrentUserId() {
            return provider.getTitle();
        }

        public String getNickName() {
            return provider.getDescription();
        }

        public String getAvatar() {
            return provider.getImageUrl();
        }

        public void openProfile(@NonNull Activity activity, String memberId, String nickName, String avatar) {
            provider.share(activity, memberId, nickName, avatar);
        }

        public void openAvatar(@NonNull Activity activity, String memberId, String nickName, String avatar) {
            provider.shareDirect(activity, memberId, nickName, avatar);
        }
    }

    /**
     * Lets a comment action go on for a logged-in user; otherwise the host asks for a login (for
     * a result with requestCode) and the action waits for it.
     */
    public static class Interceptor {

        @Nullable
        private final ShareProvider provider;

        Interceptor(@Nullable ShareProvider provider) {
            this.provider = provider;
        }

        public boolean shouldIntercept(@NonNull Fragment fragment, Activity activity, int requestCode) {
            return provider == null || provider.handleShareResult(fragment, activity, requestCode);
        }
    }
}
