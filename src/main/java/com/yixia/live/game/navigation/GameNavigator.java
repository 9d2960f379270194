/*
 * Static entry points that start screens. The channel list gets its title and id as query
 * parameters on a data URI, and GameChannelLiveListActivity reads them back under the same keys.
 * Where the context is an Activity, the prepare-live, select-video and login launchers apply a
 * slide-in enter animation. The live room and prepare-live launchers act only when isHorizontal is
 * false. Login can also be started for a result from a fragment.
 */
package com.yixia.live.game.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.yixia.live.R;
import com.yixia.live.activity.GamePrepareLiveActivity;
import com.yixia.live.activity.MessageChatActivity;
import com.yixia.live.game.activity.GameChannelLiveListActivity;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.videoeditlibrary.activity.SelectVideoActivity;

import tv.garvoza.base.bean.LiveBean;
import tv.yixia.login.activity.LoginActivity;

@SuppressWarnings("WeakerAccess")
public class GameNavigator {

    /**
     * Shared with GameChannelLiveListActivity, which reads the parameters by these names. Changing
     * a key here without changing the reader leaves its fields null.
     */
    public static final String KEY_GAME_TITLE = "key_title";
    public static final String KEY_GAME_CHANNEL_ID = "key_channel_id";

    public static void openGameChannelList(Context context, String title, String channelId) {
        Intent intent = new Intent(context, GameChannelLiveListActivity.class);
        Uri.Builder builder = newUriBuilder();
        // Builds a URI that holds only a query. For example, title "LOL" and id "12" give
        // "?key_title=LOL&key_channel_id=12", with the values URI-encoded.
        builder.appendQueryParameter(KEY_GAME_TITLE, title)
                .appendQueryParameter(KEY_GAME_CHANNEL_ID, channelId)
                .build();
        intent.setData(builder.build());
        context.startActivity(intent);
    }

    public static void openLiveRoom(Context context, LiveBean liveBean, boolean isHorizontal) {
        // When isHorizontal is true, this call does nothing.
        if (!isHorizontal) {
            LiveNavigator.openLive(context, liveBean);
        }
    }

    public static void openPrepareLive(Context context, boolean isHorizontal) {
        if (!isHorizontal) {
            context.startActivity(new Intent(context, GamePrepareLiveActivity.class));
            // The enter animation is applied only when the caller is an Activity. Other contexts
            // start the screen without it.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.anim_activity_transy_enter, 0);
            }
        }
    }

    public static void openSelectVideo(Context context) {
        Intent intent = new Intent(context, SelectVideoActivity.class);
        context.startActivity(intent);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_transy_enter, 0);
        }
    }

    public static void openMessageChat(Context context) {
        Intent intent = new Intent(context, MessageChatActivity.class);
        context.startActivity(intent);
    }

    private static Uri.Builder newUriBuilder() {
        return Uri.EMPTY.buildUpon();
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_transy_enter, 0);
        }
    }

    /**
     * Launched through the host activity, so the result arrives in that activity's
     * onActivityResult with this requestCode.
     */
    public static void openLoginForResult(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
        fragment.getActivity().startActivityForResult(intent, requestCode);
    }
}
