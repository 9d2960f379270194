/*
 * Gathers every non-empty stored push token into a map keyed by channel number and uploads it for
 * the logged-in member through AccountManager. The map's JSON is kept under PUSH_UP and compared
 * with the next build, so an unchanged token set is not resent unless the caller forces it.
 * PushTokenReceiver calls this without forcing after it stores a token.
 */
package com.yixia.live.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.prefs.PreferenceStore;
import com.yixia.base.network.NetworkRequest;

import java.util.HashMap;

import tv.garvoza.base.bean.MemberBean;

/**
 * 上传各推送通道的token，键为通道编号：
 * 1极光，3OPPO，4小米，5华为，7个推，8友盟
 */

public class PushTokenSyncer {

    /**
     * With forceSync true the comparison with PUSH_UP is bypassed, but an empty map or a
     * logged-out member still sends nothing.
     */
    public static void syncPushTokens(boolean forceSync) {
        HashMap<String, String> hashMap = new HashMap<>();
        PreferenceStore preferenceHelper = PreferenceStore.getInstance();
        if (!TextUtils.isEmpty(preferenceHelper.getString("PUSH_JIGUANG", ""))) {
            hashMap.put("1", preferenceHelper.getString("PUSH_JIGUANG", ""));
        }

        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("PUSH_OPPO", ""))) {
            hashMap.put("3", PreferenceStore.getInstance().getString("PUSH_OPPO", ""));
        }

        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("PUSH_XIAOMI", ""))) {
            hashMap.put("4", PreferenceStore.getInstance().getString("PUSH_XIAOMI", ""));
        }

        if (!TextUtils.isEmpty(preferenceHelper.getString("PUSH_HUAWEI", ""))) {
            hashMap.put("5", preferenceHelper.getString("PUSH_HUAWEI", ""));
        }

        if (!TextUtils.isEmpty(preferenceHelper.getString("PUSH_GETUI", ""))) {
            hashMap.put("7", preferenceHelper.getString("PUSH_GETUI", ""));
        }

        if (!TextUtils.isEmpty(preferenceHelper.getString("PUSH_UMENG", ""))) {
            hashMap.put("8", preferenceHelper.getString("PUSH_UMENG", ""));
        }
        // Example: only PUSH_XIAOMI holds t, so the map is {"4":"t"}, and if PUSH_UP already holds
        // that JSON the call returns here. An empty map gives {}, which differs from the empty
        // default, so it falls through to the size check.
        if (preferenceHelper.getString("PUSH_UP", "").equals(new Gson().toJson(hashMap)) && !forceSync){
            return;
        }

        // When the map is empty or nobody is logged in, PUSH_UP is left unchanged, so a later call
        // can still upload.
        if (hashMap.size() != 0 && MemberBean.isLogin()) {
            // PUSH_UP is saved before the upload result arrives and is cleared again if the upload
            // fails, so the next sync resends the tokens.
            PreferenceHelper.getInstance().put("PUSH_UP", new Gson().toJson(hashMap));
            // The comparison above reads only this PreferenceStore copy; PreferenceHelper keeps a
            // second copy under the same key.
            PreferenceStore.getInstance().putString("PUSH_UP", new Gson().toJson(hashMap));
            System.out.println("memberId  " + new Gson().toJson(hashMap));
            AccountManager.getInstance().uploadPushTokens(hashMap, new NetworkRequest.ResponseCallback<YXAccountBean>() {

                @Override
                public void onError(int code, String msg) {
                    PreferenceHelper.getInstance().put("PUSH_UP", "");
                    PreferenceStore.getInstance().putString("PUSH_UP", "");
                }

                @Override
                public void onSuccess(YXAccountBean response) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
