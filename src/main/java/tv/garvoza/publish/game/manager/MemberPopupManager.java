/*
 * Shows a UserActionPopup for a room member and sends member-related requests as a lazily created
 * singleton. showMemberPopup fetches the member's flags, copies them into a GameState and shows
 * the popup only when none is open; dismissing it clears the reference so a later call can show a
 * new one. Each other method fires one request subclass whose onFinish forwards to a result hook.
 * Those hooks only call super, print, or do nothing, so no result is kept here.
 */
package tv.garvoza.publish.game.manager;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Map;

import tv.garvoza.play.bean.RoomMemberBean;
import tv.garvoza.play.request.CancelBlackRequest;
import tv.garvoza.play.request.CancelControlRequest;
import tv.garvoza.play.request.CancelFollowRequest;
import tv.garvoza.play.request.FollowFriendsRequest;
import tv.garvoza.play.request.QueryMemberFlagsRequest;
import tv.garvoza.play.request.QueryUserStatusRequest;
import tv.garvoza.play.request.RoomMemberRequest;
import tv.garvoza.publish.game.model.GameState;
import tv.garvoza.publish.game.view.UserActionPopup;

public class MemberPopupManager {

    public static MemberPopupManager instance = null;

    public static MemberPopupManager getInstance() {
        if (MemberPopupManager.instance == null) {
            MemberPopupManager.instance = new MemberPopupManager();
        }
        return MemberPopupManager.instance;
    }

    /**
     * Non-null exactly while a popup opened by this class is showing; this blocks a second popup.
     */
    private UserActionPopup popupView = null;

    private MemberPopupManager() {

    }

    /**
     * isblack == 1 sets enabled, iscontrol == 1 sets active, and isfocus goes into quality
     * unchanged; poster, SCID and token fill start time, end time and title. The success flag b is
     * not checked before roomMemberBean is read.
     */
    public void showMemberPopup(final long poster, final long SCID, final String token, final Context context, final View parentView) {
        new RoomMemberRequest() {
            @Override
            public void onFinish(boolean b, String s, RoomMemberBean roomMemberBean) {
                final GameState game = new GameState();

                game.setEnabled(roomMemberBean.getIsblack() == 1);
                game.setActive(roomMemberBean.getIscontrol() == 1);
                game.setQuality(roomMemberBean.getIsfocus());

                game.setStartTime(poster);
                game.setEndTime(SCID);
                game.setTitle(token);


                // If a popup is already open, the freshly fetched state is discarded.
                if (popupView == null) {

                    popupView = new UserActionPopup(context,
                            game);
                    popupView.toggle(parentView);

                    // The listener is attached after toggle, so popupView stays set until this
                    // popup is dismissed.
                    popupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            popupView = null;
                        }
                    });
                }

            }
        }.start(poster, SCID, token);
    }


    /**
     * userId is sent as its decimal string, and the untyped result is cast to Map<Long, Integer>
     * without a check.
     */
    public void queryMemberFlags(long userId, String token) {
        new QueryMemberFlagsRequest() {
            @Override
            public void onFinish(boolean b, String s, Object o) {
                onFlagsResult(b, s, (Map<Long, Integer>) o);
            }

            @Override
            public void onFlagsResult(boolean b, String s, Map<Long, Integer> map) {
                super.onFlagsResult(b, s, map);
            }
        }.query("" + userId, token);
    }

    /**
     * Despite the name, this sends a CancelControlRequest for roomId and ids, and passes the
     * result on to super.
     */
    public void queryRoomInfo(long roomId, String ids) {
        new CancelControlRequest() {
            @Override
            public void onFinish(boolean b, String s, String o) {
                onCancelControlResult(b, s, o);
            }

            @Override
            public void onCancelControlResult(boolean b, String s, String s2) {
                super.onCancelControlResult(b, s, s2);
            }
        }.cancelControl("" + roomId, ids);
    }

    /**
     * memberId is sent as a long while roomId is sent as its string form, and the untyped result
     * is cast to Map<Long, Integer>.
     */
    public void queryUserStatus(long memberId, long roomId, String token) {
        new QueryUserStatusRequest() {
            @Override
            public void onFinish(boolean b, String s, Object o) {
                onStatusResult(b, s, (Map<Long, Integer>) o);
            }

            @Override
            public void onStatusResult(boolean b, String s, Map<Long, Integer> map) {
                super.onStatusResult(b, s, map);
            }
        }.query(memberId, "" + roomId, token);
    }

    /**
     * Sends a CancelBlackRequest, with activity converted to a string; its result hook is empty.
     */
    public void updateUserFlags(long SCID, long activity, String token) {
        new CancelBlackRequest() {
            @Override
            public void onFinish(boolean b, String s, Map<Long, Integer> o) {
                onBlackResult(b, s, o);
            }

            public void onBlackResult(boolean b, String s, Map<Long, Integer> map) {

            }
        }.cancelBlack(SCID, "" + activity, token);

    }

    /**
     * The result is only printed to standard output.
     */
    public void followUser(long memberid) {
        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean b, String s, Map<Long, Integer> o) {
                onFollowResult(b, s, o);
            }

            public void onFollowResult(boolean b, String s, Map<Long, Integer> map) {
                System.out.println("关注啦啦啦啦啦" + b + "   " + s);
            }
        }.followFriends(memberid);

    }

    /**
     * As with followUser, the outcome is only printed.
     */
    public void unfollowUser(long memberid) {
        new CancelFollowRequest() {
            @Override
            public void onFinish(boolean b, String s, Integer o) {
                onUnfollowResult(b, s, o);
            }

            public void onUnfollowResult(boolean b, String s, Integer integer) {
                System.out.println("取消关注啦啦啦啦啦" + b + "   " + s);
            }
        }.cancelFollow(memberid);

    }

}
