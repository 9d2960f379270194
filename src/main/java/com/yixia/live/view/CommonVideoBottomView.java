/*
 * Footer for a video item that shows the play count, the comment count and the praise state of a
 * VideoBean. setContent fills in the labels. A comment click goes to the listener. A click on the
 * praise icon or praise count toggles praise, but only after a login check and a network check.
 * The toggle changes the bean in place, sends the request through CommentManager, posts a
 * PraiseAndTreadEvent on EventBus that carries the new values, and then redraws the praise row.
 */
package com.yixia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.utils.NumberUtils;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.PraiseAndTreadEvent;
import tv.garvoza.play.util.NetworkUtil;

/**
 * 视频条目底部：播放数、评论数、点赞
 */
public class CommonVideoBottomView extends RelativeLayout implements View.OnClickListener {

    public interface OnCommentClickListener {
        void onCommentClick(VideoBean videoBean);
    }

    private TextView playCountText;
    private TextView commentText;
    private TextView praiseText;
    private ImageView praiseIcon;
    /**
     * Praise clicks change this object's fields directly, so the caller's bean reflects the new
     * counts.
     */
    private VideoBean video;
    private boolean inUserPage;
    private OnCommentClickListener commentClickListener;

    public CommonVideoBottomView(Context context) {
        this(context, null);
    }

    public CommonVideoBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_video_bottom, this, true);
        playCountText = (TextView) findViewById(R.id.tv_video_play_count);
        commentText = (TextView) findViewById(R.id.tv_item_video_comment);
        praiseText = (TextView) findViewById(R.id.tv_item_video_prise);
        praiseIcon = (ImageView) findViewById(R.id.iv_item_video_prise);
        commentText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
    }

    /**
     * 个人主页里不显示播放数
     */
    public void setInUserPage(boolean inUserPage) {
        this.inUserPage = inUserPage;
        // GONE takes the play count out of the layout entirely instead of leaving an empty gap.
        playCountText.setVisibility(inUserPage ? View.GONE : View.VISIBLE);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.commentClickListener = listener;
    }

    public void setContent(VideoBean video) {
        this.video = video;
        // With null, the previous labels stay on screen, and onClick ignores all clicks because
        // video is null.
        if (video == null) {
            return;
        }
        playCountText.setText(NumberUtils.formatCount(video.getHits()) + "次播放");
        // A comment count of zero shows an empty label instead of "0".
        commentText.setText(video.getComment_sum() == 0 ? "" : NumberUtils.formatCount(video.getComment_sum()));
        updatePraise();
    }

    private void updatePraise() {
        // A praise count of zero or below shows empty text.
        praiseText.setText(video.getPraise_sum() <= 0 ? "" : NumberUtils.formatCount(video.getPraise_sum()));
        // Only is_praise == 1 counts as praised; any other value shows the unpraised icon.
        praiseIcon.setImageResource(video.getIs_praise() == 1 ? R.drawable.ic_video_prise : R.drawable.ic_video_unprise);
    }

    @Override
    public void onClick(View v) {
        if (video == null) {
            return;
        }
        // Every other registered view, meaning the praise text and the praise icon, falls through
        // to the praise branch.
        if (v.getId() == R.id.tv_item_video_comment) {
            if (commentClickListener != null) {
                commentClickListener.onCommentClick(video);
            }
        } else {
            // Login is checked before the network, so a user who is logged out and offline is sent
            // to login first.
            if (!MemberBean.isLogin()) {
                GameNavigator.openLogin(getContext());
                return;
            }
            if (!NetworkUtil.isConnected(getContext())) {
                ToastUtil.show(getContext(), "网络飘到了火星，请稍后再试");
                return;
            }
            if (video.getIs_praise() == 1) {
                // The count is floored at 0, so a count of 0 stays 0 instead of becoming -1.
                video.setPraise_sum(Math.max(0, video.getPraise_sum() - 1));
                video.setIs_praise(0);
                // The local state has already changed before this request is sent, and no callback
                // is passed here.
                com.yixia.comment.CommentManager.getInstance().cancelPraiseVideo(String.valueOf(video.getVideoid()), null);
                PraiseAndTreadEvent event = newPraiseEvent();
                event.setType(PraiseAndTreadEvent.PraiseAndTreadType.CANCEL_PRAISE);
                EventBus.getDefault().post(event);
            } else {
                video.setPraise_sum(video.getPraise_sum() + 1);
                // Praise and tread exclude each other. Praising clears an existing tread and
                // lowers tread_sum by one, floored at 0. For example, is_tread 1 with tread_sum 5
                // becomes is_tread 0 with tread_sum 4.
                if (video.getIs_tread() == 1) {
                    video.setTread_sum(Math.max(0, video.getTread_sum() - 1));
                }
                video.setIs_praise(1);
                video.setIs_tread(0);
                com.yixia.comment.CommentManager.getInstance().praiseVideo(String.valueOf(video.getVideoid()), null);
                // The event is built after the bean has been updated, so its counts describe the
                // state after the click.
                PraiseAndTreadEvent event = newPraiseEvent();
                event.setType(PraiseAndTreadEvent.PraiseAndTreadType.ADD_PRAISE);
                EventBus.getDefault().post(event);
            }
            // Both branches end here, so the label and icon always match the toggled bean.
            updatePraise();
        }
    }

    /**
     * The event carries the counts after the change; the caller sets the type and posts it.
     */
    private PraiseAndTreadEvent newPraiseEvent() {
        PraiseAndTreadEvent event = new PraiseAndTreadEvent();
        event.setVideoid(video.getVideoid());
        event.setPosition(video.getPosition());
        event.setIs_praise(video.getIs_praise());
        event.setPraise_sum(video.getPraise_sum());
        event.setIs_tread(video.getIs_tread());
        event.setTread_sum(video.getTread_sum());
        return event;
    }
}
