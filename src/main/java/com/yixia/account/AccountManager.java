/*
 * Builds a string form for each account action and posts it to a member API path through the
 * shared post helper. Phone-based actions start from phoneParams, which adds appid, phone and
 * country_code, and then add a password, an SMS code or the code's purpose. Third-party logins
 * send a platform name with whichever ids and token are set. post wraps the path in a RequestTask,
 * parses the answer with Gson into a ResponseBean of the type chosen per action, and reports
 * success or failure and then completion through a Listener built by listen. The class keeps no
 * state besides its single instance.
 */
package com.yixia.account;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.yixia.account.bean.YXAccountInfoBean;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.network.NetworkRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;

/**
 * 账号服务: 注册, 登录(密码/短信/第三方), 短信验证码, 绑定手机, 修改资料, 退出.
 * 每个调用一个请求, 结果回到主线程; 失败时带服务器的 result 和 msg.
 */
public class AccountManager {

    /**
     * Paths of the member API. Every send_code variant posts to the same path and differs only in
     * its type parameter.
     */
    private static final String PATH_LOGIN_BY_PASSWORD = "/member/api/login_by_password";
    private static final String PATH_LOGIN_BY_SMS = "/member/api/login_by_sms";
    private static final String PATH_LOGIN_BY_OPEN = "/member/api/login_by_open";
    private static final String PATH_SEND_SMS = "/member/api/send_code";
    private static final String PATH_REGISTER = "/member/api/register";
    private static final String PATH_RESET_PASSWORD = "/member/api/reset_password";
    private static final String PATH_BIND_PHONE = "/member/api/bind_phone";
    private static final String PATH_CHANGE_PHONE = "/member/api/change_phone";
    private static final String PATH_UPDATE_INFO = "/member/api/update_member_info";
    private static final String PATH_LOGOUT = "/member/api/logout";
    private static final String PATH_PUSH_TOKENS = "/member/api/upload_push_tokens";

    /** 短信验证码的用途 */
    private static final String SMS_LOGIN = "login";
    private static final String SMS_REGISTER = "register";
    private static final String SMS_RESET_PASSWORD = "reset_password";
    private static final String SMS_BIND_PHONE = "bind_phone";
    private static final String SMS_CHANGE_PHONE = "change_phone";

    /** 网络不通或答复无法解析时的 result */
    private static final int ERROR_NETWORK = -1;

    /**
     * Gson needs these tokens to keep the generic argument, so fromJson builds the data of a
     * ResponseBean as YXLoginBean or YXAccountBean rather than as a plain map.
     */
    private static final Type LOGIN_TYPE = new TypeToken<ResponseBean<YXLoginBean>>() {
    }.getType();
    private static final Type ACCOUNT_TYPE = new TypeToken<ResponseBean<YXAccountBean>>() {
    }.getType();

    /**
     * The JVM initializes Holder only on the first getInstance call, so the one instance is
     * created lazily and exactly once.
     */
    private static class Holder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return Holder.INSTANCE;
    }

    private AccountManager() {
    }

    /**
     * Sends appid, phone, country_code and password, and adds the captcha pair only when the bean
     * carries a captcha.
     */
    public void loginByPassword(YXPasswordLoginBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        Map<String, String> params = phoneParams(bean.getAppId(), bean.getPhone(), bean.getCountryCode());
        params.put("password", bean.getPassword());
        // captcha_key goes with the captcha even when the key is null or empty. Without a captcha
        // neither key is sent, as with the four-argument bean constructor.
        if (!TextUtils.isEmpty(bean.getCaptcha())) {
            params.put("captcha", bean.getCaptcha());
            params.put("captcha_key", bean.getCaptchaKey());
        }
        post(PATH_LOGIN_BY_PASSWORD, params, LOGIN_TYPE, listen(callback));
    }

    /**
     * Uses the same phone fields as the password login, but sends the SMS code as code instead of
     * a password.
     */
    public void loginBySmsCode(YXSmsCodeLoginBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        Map<String, String> params = phoneParams(bean.getAppId(), bean.getPhone(), bean.getCountryCode());
        params.put("code", bean.getCode());
        post(PATH_LOGIN_BY_SMS, params, LOGIN_TYPE, listen(callback));
    }

    /**
     * 登录用的短信验证码; 手机号未注册时服务器答 11010
     */
    public void sendSmsCode(YXSmsBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_SEND_SMS, smsParams(bean, SMS_LOGIN), ACCOUNT_TYPE, listen(callback));
    }

    /**
     * The send methods differ only in the type value added to the phone fields.
     */
    public void sendRegisterSms(YXSmsBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_SEND_SMS, smsParams(bean, SMS_REGISTER), ACCOUNT_TYPE, listen(callback));
    }

    public void sendResetPasswordSms(YXSmsBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_SEND_SMS, smsParams(bean, SMS_RESET_PASSWORD), ACCOUNT_TYPE, listen(callback));
    }

    public void sendBindPhoneSms(YXSmsBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_SEND_SMS, smsParams(bean, SMS_BIND_PHONE), ACCOUNT_TYPE, listen(callback));
    }

    public void sendChangePhoneSms(YXSmsBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_SEND_SMS, smsParams(bean, SMS_CHANGE_PHONE), ACCOUNT_TYPE, listen(callback));
    }

    /**
     * Registration and password reset send the same form, password and SMS code on top of the
     * phone fields, and both parse the answer as login data.
     */
    public void register(YXRegistBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        post(PATH_REGISTER, registParams(bean), LOGIN_TYPE, listen(callback));
    }

    public void resetPassword(YXRegistBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        post(PATH_RESET_PASSWORD, registParams(bean), LOGIN_TYPE, listen(callback));
    }

    /**
     * Binding and changing the phone send the same form: the phone fields plus the SMS code from
     * the matching send method.
     */
    public void bindPhone(YXBindPhoneBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_BIND_PHONE, bindParams(bean), ACCOUNT_TYPE, listen(callback));
    }

    public void changePhone(YXBindPhoneBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_CHANGE_PHONE, bindParams(bean), ACCOUNT_TYPE, listen(callback));
    }

    /**
     * The three social logins share one path and differ only in the platform value, weibo, weixin
     * or qq.
     */
    public void loginByWeibo(YXSocialBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        post(PATH_LOGIN_BY_OPEN, socialParams("weibo", bean), LOGIN_TYPE, listen(callback));
    }

    public void loginByWeixin(YXSocialBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        post(PATH_LOGIN_BY_OPEN, socialParams("weixin", bean), LOGIN_TYPE, listen(callback));
    }

    public void loginByQQ(YXSocialBean bean, NetworkRequest.ResponseCallback<YXLoginBean> callback) {
        post(PATH_LOGIN_BY_OPEN, socialParams("qq", bean), LOGIN_TYPE, listen(callback));
    }

    /**
     * Only fields the bean sets go into the form, so an all-default bean posts an empty form.
     */
    public void updateAccountInfo(YXAccountInfoBean bean, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        Map<String, String> params = new HashMap<>();
        putIfSet(params, "nickname", bean.getNickname());
        // Gender 0 or below counts as unset. For example, 2 is sent as "2" and 0 is left out.
        if (bean.getGender() > 0) {
            params.put("gender", String.valueOf(bean.getGender()));
        }
        putIfSet(params, "avatar", bean.getAvatar());
        // Any non-zero birthday is sent, negatives included. 0 is left out.
        if (bean.getBirthday() != 0) {
            params.put("birthday", String.valueOf(bean.getBirthday()));
        }
        putIfSet(params, "constellation", bean.getConstellation());
        // Unlike the other text fields, desc is sent when empty. "" goes out as an empty desc,
        // while null leaves the key out.
        if (bean.getDesc() != null) {
            params.put("desc", bean.getDesc());
        }
        post(PATH_UPDATE_INFO, params, ACCOUNT_TYPE, listen(callback));
    }

    /**
     * Logout posts an empty form.
     */
    public void logout(NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        post(PATH_LOGOUT, new HashMap<String, String>(), ACCOUNT_TYPE, listen(callback));
    }

    /**
     * 推送通道名 -> token
     */
    public void uploadPushTokens(Map<String, String> tokens, NetworkRequest.ResponseCallback<YXAccountBean> callback) {
        // The tokens are copied into a new map, so the caller's map is not changed and a null map
        // posts an empty form. Each channel name becomes a parameter name as is.
        Map<String, String> params = new HashMap<>();
        if (tokens != null) {
            params.putAll(tokens);
        }
        post(PATH_PUSH_TOKENS, params, ACCOUNT_TYPE, listen(callback));
    }

    /**
     * Common start of every phone-based form. appId goes out as its decimal text.
     */
    private Map<String, String> phoneParams(int appId, String phone, String countryCode) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", String.valueOf(appId));
        params.put("phone", phone);
        // country_code falls back to "86" when null or empty. For example, "" becomes "86" and
        // "852" is sent unchanged.
        params.put("country_code", TextUtils.isEmpty(countryCode) ? "86" : countryCode);
        return params;
    }

    /**
     * The purpose string is added as type after the phone fields.
     */
    private Map<String, String> smsParams(YXSmsBean bean, String type) {
        Map<String, String> params = phoneParams(bean.getAppId(), bean.getPhone(), bean.getCountryCode());
        params.put("type", type);
        return params;
    }

    private Map<String, String> registParams(YXRegistBean bean) {
        Map<String, String> params = phoneParams(bean.getAppId(), bean.getPhone(), bean.getCountryCode());
        params.put("password", bean.getPassword());
        params.put("code", bean.getCode());
        return params;
    }

    private Map<String, String> bindParams(YXBindPhoneBean bean) {
        Map<String, String> params = phoneParams(bean.getAppId(), bean.getPhone(), bean.getCountryCode());
        params.put("code", bean.getCode());
        return params;
    }

    /**
     * Ids and token go in only when non-empty, so a login with only an openid and a token sends no
     * unionid key.
     */
    private Map<String, String> socialParams(String platform, YXSocialBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        putIfSet(params, "openid", bean.getOpenId());
        putIfSet(params, "unionid", bean.getUnionId());
        putIfSet(params, "access_token", bean.getAccessToken());
        return params;
    }

    /**
     * Skips null and empty values alike.
     */
    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * 一个请求的结果去向
     */
    private interface Listener<T> {
        void onSuccess(T data);

        void onFailure(int code, String msg);

        void onComplete();
    }

    /**
     * Adapts the caller's callback. Each method forwards only when the callback is non-null, so a
     * caller may pass null and just fire the request.
     */
    private static <T> Listener<T> listen(final NetworkRequest.ResponseCallback<T> callback) {
        return new Listener<T>() {
            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };
    }

    /**
     * Each call builds a new RequestTask and starts it with the given form. The path and type are
     * captured for the task's overrides.
     */
    private static <T> void post(final String path, Map<String, String> params, final Type type,
                                 final Listener<T> listener) {
        new RequestTask<T>() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public void onRequestResult(String result) {
                // The parsed bean is kept in the task's responseBean field, where onFinish reads
                // the result code on failure.
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean success, String message, T data) {
                if (success) {
                    listener.onSuccess(data);
                } else {
                    // With no parsed bean the failure code is ERROR_NETWORK. Otherwise it is the
                    // result field of the parsed answer, passed on together with the message.
                    int code = responseBean != null ? responseBean.getResult() : ERROR_NETWORK;
                    listener.onFailure(code, message);
                }
                // onComplete follows both branches, so per request the callback sees exactly one
                // of onSuccess or onFailure and then onComplete.
                listener.onComplete();
            }
        }.startRequest(params);
    }
}
