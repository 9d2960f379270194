/*
 * Binds one voice-message row from a chat cursor and plays its clip when the row is tapped. A
 * message the friend sent goes on the left and one the current member sent goes on the right.
 * Playback state is static and shared by every holder: one OnlinePlayer, the id of the message
 * whose waveform animates (playerMsgId, -1 for none), and the set of attached row views. startAnim
 * and stopAnim use that set to reach whichever on-screen row carries that id as its tag. Rows join
 * the set in onViewAttached and leave it in onViewDetached. bindCursor must run before any tap,
 * because the click listeners read the msg_id, url and friend_id it stores.
 */
package com.yixia.privatechat.viewholder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.CelebrityUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.OnlinePlayer;
import com.valvivio.custom.JumpAction;

import java.util.HashSet;
import java.util.Set;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil2;

/**
 * 类描述:语音消息
 */
public class AudioViewHolder extends RecyclerViewCursorViewHolder {

    /**
     * One player shared by every row. playAudio stops it before creating another, so playback
     * started through this class runs one clip at a time.
     */
    public static OnlinePlayer onlinePlayer;
    /**
     * Root views of the rows currently attached. startAnim and stopAnim walk this set and match
     * rows by the Integer message id that bindCursor stores as each view's tag.
     */
    public static Set<View> views = new HashSet<>();

    /**
     * Id of the message whose animation is running, or -1 when none is. A second tap on the same
     * message finds a match in startAnim, which calls stopAnim, and that resets this to -1.
     */
    public static int playerMsgId= -1;
    LinearLayout left_audio_ll;
    LinearLayout right_audio_ll;
    ImageView audio_unplayer;

    LinearLayout left_layout;
    LinearLayout right_layout;
    TextView left_recoder_time;
    TextView right_recoder_time;
    TextView time_tv;
    View left_recorder_anim;
    View right_recorder_anim;

    ImageView sending_pb;
    ImageView send_error_iv;
    SimpleDraweeView left_header_iv;
    SimpleDraweeView right_header_iv;

    View view;
    Context mContext;
    /**
     * The message id and clip url of the row last bound. The click listeners read them at tap
     * time, so after the holder is recycled they follow the new row.
     */
    private int msg_id;
    private String url;
    boolean isLiveVideoRoom = false;

    private long friend_id;
    ImageView left_celebrity_vip;
    ImageView right_celebrity_vip;


    public AudioViewHolder(Context mContext, View view) {
        super(view);
        this.mContext = mContext;
        this.view = view;
        initView();
    }

    public AudioViewHolder(Context mContext, View view, boolean isLiveVideoRoom) {
        super(view);
        this.mContext = mContext;
        this.view = view;
        // Set before initView runs, because initView reads this flag to swap the bubble and
        // animation backgrounds.
        this.isLiveVideoRoom = isLiveVideoRoom;
        initView();
    }

    /**
     * Looks up the child views and attaches the listeners once per holder. The listeners read
     * fields when they fire, so rebinding the holder updates what they act on without
     * re-registering them.
     */
    private void initView() {
        left_header_iv = (SimpleDraweeView) view.findViewById(R.id.left_header_iv);
        right_header_iv = (SimpleDraweeView) view.findViewById(R.id.right_header_iv);
        left_recorder_anim = view.findViewById(R.id.left_recorder_anim);
        right_recorder_anim = view.findViewById(R.id.right_recorder_anim);
        left_layout = (LinearLayout) view.findViewById(R.id.left_layout);
        right_layout = (LinearLayout) view.findViewById(R.id.right_layout);
        left_recoder_time = (TextView) view.findViewById(R.id.left_recoder_time);
        right_recoder_time = (TextView) view.findViewById(R.id.right_recoder_time);
        time_tv = (TextView) view.findViewById(R.id.time_tv);
        sending_pb = (ImageView) view.findViewById(R.id.sending_pb);
        send_error_iv = (ImageView) view.findViewById(R.id.send_error_iv);
        left_celebrity_vip = (ImageView) view.findViewById(R.id.left_celebrity_vip);
        right_celebrity_vip = (ImageView) view.findViewById(R.id.right_celebrity_vip);

        left_audio_ll = (LinearLayout) view.findViewById(R.id.left_audio_ll);
        right_audio_ll = (LinearLayout) view.findViewById(R.id.right_audio_ll);

        audio_unplayer = (ImageView) view.findViewById(R.id.audio_unplayer);

        // In a live video room both bubbles and both animation views get the no_player drawables.
        // onViewAttached and onViewDetached skip their AnimationDrawable casts in this mode.
        if (isLiveVideoRoom) {
            right_audio_ll.setBackgroundResource(R.drawable.no_player_right_bg);
            left_audio_ll.setBackgroundResource(R.drawable.no_player_left_bg);

            left_recorder_anim.setBackgroundResource(R.drawable.no_player_left);
            right_recorder_anim.setBackgroundResource(R.drawable.no_player_right);
        }

        /**
         * 失败时点击
         */
        send_error_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 提示是否重发消息
                 */
                AlertDialogUtil.retryMsg(mContext, friend_id, msg_id);
            }
        });

        /**
         * 长按事件
         */
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Anchors the pop window on whichever bubble is visible and tells it whether this
                // message is the one now playing. Returning false leaves the long press
                // unconsumed.
                ChatPopWindowUtil.showBeautyVideoPopWindow(mContext, v, left_layout.getVisibility() == View.VISIBLE ? left_audio_ll : right_audio_ll, false, playerMsgId == msg_id,friend_id);
                return false;
            }
        });

        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (isLiveVideoRoom) {
                   ToastUtil.show(mContext, "直播中无法使用语音");
               } else {
                   // Only received (left) messages are marked as played. The state written here is
                   // MSG_RECEIVER_ALERADY_PLAYER, the same value bindCursor compares readstatus
                   // against to hide the unplayed dot.
                   playAudio(msg_id, url);
                   /**
                    * 标记语音消息已经播放过
                    */
                   MessageBiz.updateAudioPlayerState(friend_id, String.valueOf(msg_id), MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER, false);
               }
            }
        });
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiveVideoRoom) {
                   ToastUtil.show(mContext, "直播中无法使用语音");
                } else {
                    // The member's own messages are played but not marked, since the unplayed dot
                    // only exists on the left side.
                    playAudio(msg_id, url);
                }
            }
        });


        left_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatPopWindowUtil.showBeautyVideoPopWindow(mContext, (View) v.getParent(), left_layout.getVisibility() == View.VISIBLE ? left_audio_ll : right_audio_ll, false, playerMsgId == msg_id,friend_id);
                // Returning true consumes the long press, so the release that ends it does not
                // also fire the layout's click listener and start playback.
                return true;
            }
        });
        right_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ChatPopWindowUtil.showBeautyVideoPopWindow(mContext, (View) v.getParent(), left_layout.getVisibility() == View.VISIBLE ? left_audio_ll : right_audio_ll, false, playerMsgId == msg_id,friend_id);
                return true;
            }
        });

    }

    @Override
    public void bindCursor(final Cursor cursor) {

        // This local shadows the field until the assignment below copies it in.
        int msg_id = cursor.getInt(cursor.getColumnIndex("messageid"));
        int position=cursor.getPosition();
        DateUtil.binTime(cursor,time_tv,position);

        friend_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        long send_friend_id = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
        int sendstatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
        // The message column holds the audio JSON, which supplies the clip url and its length in
        // seconds.
        AudioJson audio = AudioJson.toBean(cursor.getString(cursor.getColumnIndex("message")));

        this.msg_id = msg_id;
        this.url = audio.getRecoderURL();
        // startAnim finds this row by this tag and casts it with (int), so the tag must stay an
        // Integer message id.
        view.setTag(msg_id);

        // The sender equals the friend only for an incoming message, which is drawn on the left.
        if (send_friend_id == friend_id) {
            Uri left_uri = Uri.parse(cursor.getString(cursor.getColumnIndex("avatar")));

            left_header_iv.setImageURI(left_uri);
            left_layout.setVisibility(View.VISIBLE);
            // Holders are recycled, so the unused side's avatar is cleared and that side is
            // hidden.
            right_header_iv.setImageURI((String) null);
            right_layout.setVisibility(View.GONE);
            left_recoder_time.setText(audio.getSeconds() + "''");

            int vtype = cursor.getInt(cursor.getColumnIndex("vtype"));
            CelebrityUtil.setCelebrityHeadVipWhite(left_celebrity_vip, vtype);

            int readStatus = cursor.getInt(cursor.getColumnIndex("readstatus"));

            // The unplayed dot shows until readstatus equals the already-played state that a
            // left-side tap writes.
            if (readStatus == MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER) {
                audio_unplayer.setVisibility(View.GONE);
            } else {
                audio_unplayer.setVisibility(View.VISIBLE);
            }

            // Bubble width is seconds × 2.6 + 70 dp, so a 10 s clip gets 96 dp and a 60 s clip
            // gets 226 dp. The width is not capped here, and the height is fixed at 40 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, (float) (audio.getSeconds() * 2.6 + 70)), DensityUtil.dip2px(mContext, 40));
            left_audio_ll.setLayoutParams(lp);
        } else {
            right_header_iv.setImageURI(MemberBean.getInstance().getAvatar());
            right_layout.setVisibility(View.VISIBLE);
            left_header_iv.setImageURI((String) null);
            left_layout.setVisibility(View.GONE);
            right_recoder_time.setText(audio.getSeconds() + "''");

            CelebrityUtil.setCelebrityHeadVipWhite(right_celebrity_vip, MemberBean.getInstance().getYtypevt());
            // The spinner is only made visible here. onViewAttached starts its rotation when the
            // row comes on screen.
            if (sendstatus == MsgTypeUtil.MSG_SENDING) {
                sending_pb.setVisibility(View.VISIBLE);
            } else {
                sending_pb.setVisibility(View.GONE);
            }

            if (sendstatus == MsgTypeUtil.MSG_SEND_FAIL) {
                send_error_iv.setVisibility(View.VISIBLE);
            } else {
                send_error_iv.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, (float) (audio.getSeconds() * 2.6 + 70)), DensityUtil.dip2px(mContext, 40));
            right_audio_ll.setLayoutParams(lp);
        }

        // Column values are read from the cursor when the row is bound, not when the avatar is
        // tapped.
        final long click_member_id = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
        final String click_avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        final String click_nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        // Opens the friend's member page from the values captured above. The tap is ignored in a
        // live video room.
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

    /**
     * 播放语音
     */
    private void playAudio(int msg_id, String url) {

        if (null != onlinePlayer) {
            onlinePlayer.stop_player();
        }
        if (playerMsgId != msg_id) {
            onlinePlayer = new OnlinePlayer();
            onlinePlayer.play(url);
            onlinePlayer.setAudioStateListener(new OnlinePlayer.AudioStateListener() {

                @Override
                public void onAudioPrepared() {
                }

                @Override
                public void onAudioCompletion() {
                    LogUtil2.d("kang", "onAudioCompletion...");
                    // On completion the animation is reset and the shared player stopped before
                    // the next-audio hook is called.
                    stopAnim();
                    if (onlinePlayer != null) {
                        onlinePlayer.stop_player();
                    }
                    playerNextAudio();
                }

                @Override
                public void onAudioError() {
                    LogUtil2.d("kang", "onAudioError...");
                    stopAnim();
                    if (onlinePlayer != null) {
                        onlinePlayer.stop_player();
                    }
                }
            });
        }
        startAnim(msg_id);
    }

    /**
     * Called after a clip completes. It is public and overridable, so a subclass can chain
     * playback from here.
     */
    public void playerNextAudio(){}


    /**
     * 开始播放动画
     */
    private synchronized static void startAnim(int msg_id) {
        if (playerMsgId != msg_id) {
            if (playerMsgId != -1) {
                stopAnim();
            }
            for (View view : views) {
                try {
                    if ((int) view.getTag() == msg_id) {
                        if (view.findViewById(R.id.left_layout).getVisibility() == View.VISIBLE) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) view.findViewById(R.id.left_recorder_anim).getBackground();
                            if (!animationDrawable.isRunning()) {
                                animationDrawable.start();
                            }
                        } else if (view.findViewById(R.id.right_layout).getVisibility() == View.VISIBLE) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) view.findViewById(R.id.right_recorder_anim).getBackground();
                            if (!animationDrawable.isRunning()) {
                                animationDrawable.start();
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            /**
             * 标志已经播放的id
             */
            playerMsgId = msg_id;
        } else {
            stopAnim();
        }
    }

    /**
     * Lets code outside the holders stop the shared player and reset every attached row's
     * animation in one call.
     */
    public static void stopPlayer() {
        if (onlinePlayer != null) {
            onlinePlayer.stop_player();
        }
        stopAnim();
    }

    /**
     * 停止播放动画
     */
    private static void stopAnim() {
        // One try covers the whole loop. If a background is not an AnimationDrawable, the cast
        // throws, the remaining views are skipped, and playerMsgId keeps its old value.
        try {
            for (View view : views) {
                AnimationDrawable anim_lett = (AnimationDrawable) view.findViewById(R.id.left_recorder_anim).getBackground();
                if (anim_lett.isRunning()) {
                    anim_lett.stop();
                    // Rewinds to the first frame so the idle bubble shows the resting image rather
                    // than a mid-animation frame.
                    anim_lett.selectDrawable(0);
                }

                AnimationDrawable anim_right = (AnimationDrawable) view.findViewById(R.id.right_recorder_anim).getBackground();
                if (anim_right.isRunning()) {
                    anim_right.stop();
                    anim_right.selectDrawable(0);
                }
            }
            playerMsgId = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewAttached() {
        // Re-joins the shared set so static start and stop calls can reach this row again.
        views.add(view);
        if (sending_pb.getVisibility() == View.VISIBLE) {
            AnimUtil.startRefreshAnim(mContext, sending_pb);
        }

        // Detaching stops a row's animation, so a playing row scrolled back into view has its
        // animation restarted here.
        if (msg_id == playerMsgId && !isLiveVideoRoom) {
            if (left_layout.getVisibility() == View.VISIBLE) {
                AnimationDrawable animationDrawable = (AnimationDrawable) left_recorder_anim.getBackground();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else if (right_layout.getVisibility() == View.VISIBLE) {
                AnimationDrawable animationDrawable = (AnimationDrawable) right_recorder_anim.getBackground();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        }
    }

    @Override
    public void onViewDetached() {
        // Leaving the set keeps startAnim and stopAnim from touching views that are off screen.
        views.remove(view);
        sending_pb.clearAnimation();
        if (!isLiveVideoRoom) {
            AnimationDrawable anim_lett = (AnimationDrawable) left_recorder_anim.getBackground();
            if (anim_lett.isRunning()) {
                anim_lett.stop();
                anim_lett.selectDrawable(0);
            }

            AnimationDrawable anim_right = (AnimationDrawable) right_recorder_anim.getBackground();
            if (anim_right.isRunning()) {
                anim_right.stop();
                anim_right.selectDrawable(0);
            }
        }
    }
}
