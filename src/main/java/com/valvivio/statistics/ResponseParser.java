/*
 * Reads server replies to both the config request and log uploads. It stores any token a reply
 * carries and tells the caller whether the reply counts as success.
 */
package com.valvivio.statistics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valvivio.statistics.bean.LogResponseBean;
import com.valvivio.statistics.util.LogUtil;
import com.valvivio.statistics.util.TokenManager;

import java.lang.reflect.Type;

class ResponseParser {

    private static volatile ResponseParser instance;
    @NonNull
    private Gson gson;

    private ResponseParser() {
        gson = new Gson();
    }

    static ResponseParser getInstance() {
        if (instance == null) {
            synchronized (ResponseParser.class) {
                if (instance == null) {
                    instance = new ResponseParser();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the text parses to a bean whose responseSuccess holds. Null or empty
     * text, malformed JSON (which is logged) and the literal "null" all give false. A successful
     * reply without a token leaves the stored one in place. LogReportService deletes uploaded
     * files only when this returns true.
     */
    boolean handleResponse(@NonNull Context context, @Nullable String json) {
        LogUtil.log("\n-------------response-------------\n" + json);
        if (!TextUtils.isEmpty(json)) {
            Type jsonType = new TypeToken<LogResponseBean>() {
            }.getType();
            try {
                LogResponseBean responseBean = gson.fromJson(json, jsonType);
                if (responseBean != null && responseBean.responseSuccess()) {
                    String token = responseBean.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        TokenManager.getInstance().saveToken(context, token);
                    }
                    return true;
                }
            } catch (JsonSyntaxException e) {
                LogUtil.log(e.getMessage());
            }
        }
        return false;
    }
}
