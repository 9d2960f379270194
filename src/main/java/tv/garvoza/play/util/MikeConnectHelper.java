/*
 * Passes each like click, with its room id and type, to DataHelper.sendLike.
 */
package tv.garvoza.play.util;

import android.content.Context;

/**
 * 回放页的点赞
 */
public class MikeConnectHelper {

    private final DataHelper praiseHelper = new DataHelper();

    public void onLikeClick(Context context, String scid, int type) {
        praiseHelper.sendLike(context, scid, type);
    }
}
