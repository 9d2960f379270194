/*
 * Asks the server for a member's profile on an external platform, using that platform's token and
 * openid; the platform name comes from the subclass. onLoaded receives the parsed MemberBean on
 * success and null otherwise.
 */
package tv.yixia.share.login.profile;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 用第三方令牌取对方平台上的资料(昵称, 头像, 性别...), 用来预填完善资料页. 失败时交回 null
 */
abstract class OpenProfileLoader {

    /**
     * Fixed by each subclass and sent as the platform parameter.
     */
    private final String platform;

    OpenProfileLoader(String platform) {
        this.platform = platform;
    }

    public abstract void onLoaded(MemberBean input);

    public void load(String token, String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        // A null token or openid is sent as an empty string instead of being dropped or sent as
        // null.
        params.put("access_token", token == null ? "" : token);
        params.put("openid", openid == null ? "" : openid);
        new RequestTask<MemberBean>() {
            @Override
            public String getPath() {
                return "/member/api/get_open_profile";
            }

            @Override
            public void onRequestResult(String result) {
                Type type = new TypeToken<ResponseBean<MemberBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean success, String message, MemberBean data) {
                // On failure, any data the reply carried is discarded in favour of null.
                onLoaded(success ? data : null);
            }
        }.startRequest(params);
    }
}
