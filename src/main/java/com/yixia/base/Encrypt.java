package com.yixia.base;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.SecDataHelper;

/**
 * secdata: the signed-in member and its access token as URL-safe Base64 of a JSON object, the
 * same form the requests of tv.garvoza.base carry.
 */
public class Encrypt {

    /**
     * @param withLocation also carry the last known location
     */
    public String getSecData(boolean withLocation) {
        if (withLocation) {
            return SecDataHelper.getSecData();
        }
        MemberBean member = MemberBean.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("memberid", member.getMemberid());
            json.put("accesstoken", member.getAccesstoken() == null ? "" : member.getAccesstoken());
        } catch (JSONException ignored) {
        }
        return Base64.encodeToString(json.toString().getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
