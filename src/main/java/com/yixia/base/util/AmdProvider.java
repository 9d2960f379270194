package com.yixia.base.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import tv.garvoza.base.util.HashUtil;

/**
 * amd: MD5 of the Android id, empty when the system gives none.
 */
public class AmdProvider {

    public static String getAmd(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        return HashUtil.toMd5(androidId);
    }
}
