/*
 * Holds the current member in a static field backed by the "member" preference entry and the SDK.
 * getCurrentUser loads it lazily and never returns null. saveUser updates memory, the SDK and the
 * preference together, and clearUser resets all three.
 */
package com.valvivio.framework.session;

import com.google.gson.Gson;
import com.yixia.base.YiXiaSDK;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.util.PreferenceHelper;
import com.valvivio.framework.bean.MineBean;

import tv.garvoza.base.bean.MemberBean;

/**
 * 用户会话
 */

public class UserSession {
    private static MineBean currentUser;

    public static synchronized MineBean getCurrentUser() {
        if (currentUser == null) {
            // The "{}" default parses to a MineBean with default fields, so a first run gives an
            // empty user object rather than null.
            currentUser = GsonProvider.getGson().fromJson(PreferenceHelper.getInstance().getString("member", "{}"), MineBean.class);
        }

        // Gson returns null for an empty stored string, and this fallback covers that case.
        if (currentUser == null) {
            currentUser = new MineBean();
        }

        return currentUser;
    }

    public static boolean isLogin() {
        // A user counts as logged in only when the id is above 0.
        return getCurrentUser().getId() > 0;
    }

    public static void saveUser(MineBean mb) {
        currentUser = mb;
        YiXiaSDK.setUser(String.valueOf(mb.getId()), mb.getAccessToken());
        // The preference is written with a plain Gson but read back with GsonProvider's Gson, so
        // both must agree on MineBean's field names.
        PreferenceHelper.getInstance().putString("member", new Gson().toJson(mb));
    }

    /**
     * Saves the member of a login: its JSON (memberid, accesstoken ...) is read back as MineBean.
     */
    public static void saveUser(MemberBean member) {
        saveUser(GsonProvider.getGson().fromJson(new Gson().toJson(member), MineBean.class));
    }

    public static void clearUser() {
        currentUser = new MineBean();
        YiXiaSDK.setUser("", "");
        // With the entry removed, a later process that loads lazily falls back to the "{}"
        // default.
        PreferenceHelper.getInstance().remove("member");
    }
}
