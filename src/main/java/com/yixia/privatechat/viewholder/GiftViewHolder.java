/*
 * Binds one gift-message row from a chat cursor. A gift the friend sent goes on the left with the
 * friend's avatar, and one the current member sent goes on the right with the member's own avatar,
 * the extra message text, and the send status. The constructor finds the child views and attaches
 * the retry and long-press listeners once. bindCursor then stores friend_id and tags the views
 * with the message id, and those listeners read both when they fire. onViewAttached and
 * onViewDetached start and clear the sending spinner's animation.
 */
package com.yixia.privatechat.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.GiftJson;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.valvivio.custom.JumpAction;

import tv.garvoza.base.bean.MemberBean;

public class GiftViewHolder extends RecyclerViewCursorViewHolder {
    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;
    TextView left_msg_tv;
    TextView right_msg_tv;
    LinearLayout left_layout;
    LinearLayout right_layout;
    TextView left_title_tv;
    TextView right_title_tv;
    ImageView left_gift_icon_iv;
    ImageView right_gift_icon_iv;
    TextView time_tv;

    ImageView sending_pb;
    ImageView send_error_iv;

    Context mContext;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;
    TextView right_add_expression;

    LinearLayout left_gift_content_ll;
    LinearLayout right_gift_content_ll;


    /**
     * Set per row in bindCursor. Retry and long press use the friend id of this row.
     */
    private long friend_id;
    View view;
    boolean isLiveVideoRoom = false;

    /**
     * Each holder is told at creation whether it is inside a live video room. In that mode avatar
     * taps do nothing.
     */
    public GiftViewHolder(Context mContext, View view, boolean isLiveVideoRoom) {
        super(view);
        this.mContext = mContext;
        this.isLiveVideoRoom = isLiveVideoRoom;
        this.view = view;
        left_header_iv = (SimpleDraweeView) view.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) view.findViewById(R.id.right_header_iv);
        left_msg_tv = (TextView) view.findViewById(R.id.left_msg_tv);
        right_msg_tv = (TextView) view.findViewById(R.id.right_msg_tv);
        left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
        left_title_tv = (TextView) view.findViewById(R.id.left_title_tv);
        right_title_tv = (TextView) view.findViewById(R.id.right_title_tv);
        left_gift_icon_iv = (ImageView) view.findViewById(R.id.left_gift_icon_iv);
        right_gift_icon_iv = (ImageView) view.findViewById(R.id.right_gift_icon_iv);
        time_tv = (TextView) view.findViewById(R.id.time);

        sending_pb = (ImageView) view.findViewById(R.id.sending_pb);
        send_error_iv = (ImageView) view.findViewById(R.id.send_error_iv);

        left_celebrity_vip = (ImageView) view.findViewById(R.id.left_celebrity_vip);
        right_celebrity_vip = (ImageView) view.findViewById(R.id.right_celebrity_vip);
        right_add_expression = (TextView) view.findViewById(R.id.right_add_expression);

        left_gift_content_ll = (LinearLayout) view.findViewById(R.id.left_gift_content_ll);
        right_gift_content_ll = (LinearLayout) view.findViewById(R.id.right_gift_content_ll);

        /**
         * 失败时点击
         */
        send_error_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message id comes from the tag bindCursor set on this icon, so the retry
                // targets the row currently bound. The cast assumes bindCursor has already run.
                AlertDialogUtil.retryMsg(mContext, friend_id, (int) v.getTag());
            }
        });

        /**
         * 长按事件
         */
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Anchors the pop window on the visible gift bubble. Unlike voice rows, false is
                // passed for the playing flag, because a gift has nothing to play.
                ChatPopWindowUtil.showBeautyVideoPopWindow(mContext,  v, left_layout.getVisibility() == View.VISIBLE ? left_gift_content_ll : right_gift_content_ll, false, false,friend_id);
                return false;
            }
        });
    }

    @Override
    public void bindCursor(final Cursor cursor) {


       final int msg_id = cursor.getInt(cursor.getColumnIndex("messageid"));
        String left_uri = cursor.getString(cursor.getColumnIndex("avatar"));
        int position=cursor.getPosition();
        // Lets DateUtil decide, from the row's cursor position, what to show in the time header.
        DateUtil.binTime(cursor,time_tv,position);

        long friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        this.friend_id =friend_id;
        long send_friend_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));

        // The message column holds the gift JSON, which supplies the gift name, icon and the extra
        // text shown on sent gifts.
        GiftJson tofansBean = GiftJson.toBean(cursor.getString(cursor.getColumnIndex("message")));

        String giftName = tofansBean.getGiftName();

        // Stays null when the gift has no icon, and a null uri passed to setImageURI below leaves
        // that side's icon empty.
        Uri url=null;
        if (tofansBean.getGiftIcon()!=null) {
            url = Uri.parse(tofansBean.getGiftIcon());
        }


        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
        view.setTag(msg_id);
        // Tagging both the row and the retry icon lets the listeners set up once in the
        // constructor act on whichever message is bound now.
        send_error_iv.setTag(msg_id);


        // The sender equals the friend only for a received gift, which is shown on the left.
        if (send_friend_id == friend_id) {
            Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("avatar")));
            String message = "收到一个" + giftName;
            left_header_iv.setImageURI(uri);
            left_layout.setVisibility(View.VISIBLE);
            // Holders are recycled, so the right side's avatar, text and icon are cleared before
            // it is hidden.
            right_header_iv.setImageURI((String) null);
            right_msg_tv.setText("");
            left_msg_tv.setText(message);
            right_msg_tv.setText(null);
            left_gift_icon_iv.setImageURI(url);
            right_gift_icon_iv.setImageURI(null);
            right_layout.setVisibility(View.GONE);
            int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, vtype);
        } else {
            Uri uri = Uri.parse(MemberBean.getInstance().getAvatar());
            String message = "送给你一个" + giftName;
            right_header_iv.setImageURI(uri);
            // The extra text attached to the gift is shown only on the member's own sent gifts.
            right_add_expression.setText(tofansBean.getMsg());

            right_layout.setVisibility(View.VISIBLE);
            left_header_iv.setImageURI((String) null);
            left_msg_tv.setText(message);
            left_msg_tv.setText(null);
            // The outgoing gift text goes in the right bubble, and the left side is cleared and
            // hidden.
            right_msg_tv.setText(message);
            left_gift_icon_iv.setImageURI(null);
            right_gift_icon_iv.setImageURI(url);
            left_layout.setVisibility(View.GONE);
            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());

            // The spinner shows only while the message is being sent. onViewAttached starts its
            // rotation.
            if (sendstatus == MsgTypeUtil.MSG_SENDING) {
                sending_pb.setVisibility(View.VISIBLE);
            } else {
                sending_pb.setVisibility(View.GONE);
            }

            // The retry icon shows only for a failed send, and tapping it triggers the retry
            // prompt.
            if (sendstatus == MsgTypeUtil.MSG_SEND_FAIL) {
                send_error_iv.setVisibility(View.VISIBLE);
            } else {
                send_error_iv.setVisibility(View.GONE);
            }
        }
        // Column values are read from the cursor when the row is bound, not when the avatar is
        // tapped.
        final long click_member_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        final String click_avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        final String click_nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        // Opens the friend's member page from the values captured at bind time. The tap is ignored
        // in a live video room.
        left_header_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLiveVideoRoom) {
                    MemberBean memberBean = new MemberBean();
                    memberBean.setMemberid(click_member_id);
                    memberBean.setAvatar(click_avatar);
                    memberBean.setNickname(click_nickname);

                    new JumpAction().openMemberInfo(mContext, memberBean);
                }
            }
        });
    }


    @Override
    public void onViewAttached() {
        // Visibility is set in bindCursor, but the rotation starts only once the row is on screen.
        if (sending_pb.getVisibility() == View.VISIBLE) {
            AnimUtil.startRefreshAnim(mContext, sending_pb);
        }
    }

    @Override
    public void onViewDetached() {
        // Clears the rotation when the row leaves the screen. onViewAttached starts it again if
        // the spinner is still visible.
        sending_pb.clearAnimation();
    }
}
