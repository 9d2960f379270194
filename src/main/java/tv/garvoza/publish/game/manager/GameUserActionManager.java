/*
 * Sends one-off network requests for the anchor's actions on a viewer: blocking, room control and
 * following. Each action uses a fresh request object. The shared instance holds no state, so calls
 * are independent and can be made in any order. Only unblock, follow and unfollow log their
 * outcome, under TAG.
 */
package tv.garvoza.publish.game.manager;

import android.util.Log;

import java.util.Map;

import tv.garvoza.play.request.BlackRequest;
import tv.garvoza.play.request.CancelBlackRequest;
import tv.garvoza.play.request.CancelControlRequest;
import tv.garvoza.play.request.CancelFollowRequest;
import tv.garvoza.play.request.FollowFriendsRequest;
import tv.garvoza.play.request.SetControlRequest;

/**
 * 游戏直播中主播对观众的操作: 拉黑, 场控, 关注
 */
public class GameUserActionManager {
    private static final String TAG = "GameUserActionManager";

    private static GameUserActionManager instance;

    public static synchronized GameUserActionManager getInstance() {
        if (instance == null) {
            instance = new GameUserActionManager();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GameUserActionManager() {
    }

    public void block(long memberId, long anchorId, String scid) {
        // No result callback is overridden, so the outcome is not logged.
        new BlackRequest() {
        }.addBlack(memberId, String.valueOf(anchorId), scid);
    }

    public void unblock(long memberId, long anchorId, String scid) {
        // anchorId is sent as a string; the outcome is only logged.
        new CancelBlackRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> data) {
                Log.d(TAG, "unblock " + success + " " + message);
            }
        }.cancelBlack(memberId, String.valueOf(anchorId), scid);
    }

    public void setControl(long memberId, String scid) {
        new SetControlRequest() {
        }.setControl(String.valueOf(memberId), scid);
    }

    public void cancelControl(long memberId, String scid) {
        // Uses the request class directly with no override; memberId is sent as a string.
        new CancelControlRequest().cancelControl(String.valueOf(memberId), scid);
    }

    public void follow(long memberId) {
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> data) {
                Log.d(TAG, "follow " + success + " " + message);
            }
        }.followFriends(memberId);
    }

    public void unfollow(long memberId) {
        new CancelFollowRequest() {
            @Override
            public void onFinish(boolean success, String message, Integer data) {
                Log.d(TAG, "unfollow " + success + " " + message);
            }
        }.cancelFollow(memberId);
    }
}
