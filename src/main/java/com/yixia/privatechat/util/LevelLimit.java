package com.yixia.privatechat.util;

import android.content.Context;
import android.widget.Toast;

import tv.garvoza.base.bean.MemberBean;

/**
 * 私信等级限制: below the level the server set (kept in preferences "private_chat" /
 * "level_limit"), sending is refused with a toast.
 */
public class LevelLimit {

    private static final String PREFS = "private_chat";
    private static final String KEY_LEVEL = "level_limit";

    public static void setLimit(Context context, int level) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_LEVEL, level).apply();
    }

    /**
     * @return true if the member may not send
     */
    public static boolean levelLimit(Context context) {
        int limit = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LEVEL, 0);
        if (MemberBean.getInstance().getLevel() < limit) {
            Toast.makeText(context, "等级达到" + limit + "级才能发私信哦", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
