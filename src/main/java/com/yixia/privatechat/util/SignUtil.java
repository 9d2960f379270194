package com.yixia.privatechat.util;

import java.util.Map;

/**
 * Signature of pay parameters (tv.garvoza.play.util.SignUtil under this name).
 */
public class SignUtil extends tv.garvoza.play.util.SignUtil {

    public static String getSign(Map<String, String> params) {
        return sign(params);
    }
}
