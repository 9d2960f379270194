/*
 * Renders one comment row (avatar, nickname, author tag, content with emoji, like state,
 * timestamp, reply count, delete link) and turns taps into like, delete and profile actions. bind
 * must run before any tap, because onClick and the network callbacks read the bean and flags it
 * stores. setIsReplyHeader and setOnCommentViewManagerListener should be called before bind, since
 * bind reads the header flag when it decides delete visibility. The item keeps three states: a
 * top-level row, a row inside a reply list, and the reply header. These states decide which
 * controls show and which type code the like and delete requests carry. Likes are applied locally
 * first and rolled back if the request fails, and the result of a delete is sent back through the
 * listener.
 */
package com.yixia.comment.view.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.network.NetworkRequest;
import com.yixia.comment.request.CommentManager;
import com.yixia.comment.CommentException;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.R;
import com.yixia.comment.bean.paramsBean.YXAddPariseParamsBean;
import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.dialog.DeleteConfirmDialog;
import com.yixia.comment.listener.CommentActionListener;
import com.yixia.comment.request.CommentConfigManager;
import com.yixia.comment.style.CommentStyler;
import com.yixia.comment.util.ImageLoader;
import com.yixia.comment.util.Logger;
import com.yixia.comment.util.StringUtils;
import com.yixia.comment.util.TimeFormatter;
import com.yixia.comment.view.emoji.EmojiParser;

public class YXCommentCommentItemView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private SimpleDraweeView avatar;
    private TextView nicknameText;
    private TextView authorTag;
    private ImageView praiseIcon;
    private TextView praiseCountText;
    private TextView contentText;
    private TextView timestampText;
    private TextView replyCountText;
    private TextView replyText;
    private TextView deleteText;
    private RelativeLayout replyButton;
    private RelativeLayout commentArea;
    private TextView pointText;
    private YXCommentBaseBean commentBean;
    /**
     * Row index passed back to the listener on reply, like and delete callbacks; it is set by
     * setOnCommentViewManagerListener, not by bind.
     */
    private int position;
    private CommentActionListener viewManagerListener;
    /**
     * True when the row sits inside a reply list: it hides the reply entry and count and sets type
     * 1 on delete and like requests.
     */
    private boolean isReplyList;
    /**
     * True only for the parent comment shown above a reply list; it hides delete, forces like type
     * 0 and reports likes to the listener.
     */
    private boolean isReplyHeader;

    public YXCommentCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YXCommentCommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    public YXCommentCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // The layout is inflated into this view itself, so every findViewById below searches this
        // row's own children.
        LayoutInflater.from(context).inflate(R.layout.yxcomment_view_list_item_comment_view, this);
        nicknameText = (TextView) findViewById(R.id.yxcomment_list_item_area_comment_view_1_nickname_tv);
        avatar = (SimpleDraweeView) findViewById(R.id.yxcomment_list_item_area_avatar);
        authorTag = (TextView) findViewById(R.id.yxcomment_list_item_area_comment_author_tag_tv);
        praiseIcon = (ImageView) findViewById(R.id.yxcomment_zan_img);
        praiseCountText = (TextView) findViewById(R.id.yxcomment_list_item_comment_praise_num_tv);
        contentText = (TextView) findViewById(R.id.yxcomment_list_item_content_tv);
        timestampText = (TextView) findViewById(R.id.yxcomment_list_item_comment_timestamp_tv);
        replyCountText = (TextView) findViewById(R.id.yxcomment_list_item_comment_reply_num_tv);
        replyText = (TextView) findViewById(R.id.yxcomment_list_item_comment_reply_tv);
        replyButton = (RelativeLayout) findViewById(R.id.yxcomment_list_item_reply_btn_lay);
        deleteText = (TextView) findViewById(R.id.yxcomment_list_item_comment_delete_tv);
        commentArea = (RelativeLayout) findViewById(R.id.yxcomment_list_item_area_comment_view_1_1);
        pointText = (TextView) findViewById(R.id.yxcomment_list_item_point_tv);
        // Runs once at construction, before any bean is bound, so only settings that do not depend
        // on the bean are applied here.
        applyTheme();
    }

    /**
     * A null bean is ignored and the row keeps whatever it showed before, so a recycled row can
     * display stale data.
     */
    public void bind(YXCommentBaseBean commentBean, boolean isReplyList) {
        if (commentBean != null) {
            this.commentBean = commentBean;
            // Must be stored before updateReplyCount, which reads the field rather than the
            // parameter.
            this.isReplyList = isReplyList;
            nicknameText.setText(commentBean.getNickName());
            // Plain text is set first so the row still shows the content if emoji parsing throws,
            // and the catch sets it again.
            contentText.setText(commentBean.getContents());
            try {
                EmojiParser.setEmojiText(contentText, commentBean.getContents(), context);
            } catch (Exception e) {
                contentText.setText(commentBean.getContents());
            }
            ImageLoader.loadImage(avatar, commentBean.getAvatar());
            updateReplyCount(commentBean);
            updateAuthorTag(commentBean);
            updateDeleteVisibility(commentBean);
            updatePraise(commentBean);
            updateTimestamp(commentBean);
            // Listeners are attached on every bind; onClick tells the sources apart by view id, so
            // one handler serves all five.
            replyButton.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            nicknameText.setOnClickListener(this);
            avatar.setOnClickListener(this);
            commentArea.setOnClickListener(this);
            updateReplyEntry(isReplyList);
        }
    }

    public void setOnCommentViewManagerListener(CommentActionListener listener, int position) {
        viewManagerListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yxcomment_list_item_reply_btn_lay) {
            if (viewManagerListener != null) {
                viewManagerListener.onReplyClick(commentBean, position);
            }
        } else if (v.getId() == R.id.yxcomment_list_item_comment_delete_tv) {
            // With no listener the dialog always opens; with one, onActionTouch must return true,
            // and 2 marks a delete touch.
            if (viewManagerListener == null || viewManagerListener.onActionTouch(deleteText, 2)) {
                new DeleteConfirmDialog(context, R.style.YXCommentDialog) {
                    @Override
                    public void onConfirm() {
                        // The delete request is sent, and the listener's onAvatarClick removes the
                        // row locally once the request succeeds. Type is 1 inside a reply
                        // list and 0 otherwise.
                        requestDelete(commentBean, isReplyList ? 1 : 0);
                    }
                }.show();
            }
        } else if (v.getId() == R.id.yxcomment_list_item_area_comment_view_1_1) {
            // Tapping the comment body is the like gesture, marked 1 for onActionTouch and allowed
            // in the same way as delete.
            if (viewManagerListener == null || viewManagerListener.onActionTouch(commentArea, 1)) {
                onPraise(commentBean);
            }
        } else if (v.getId() == R.id.yxcomment_list_item_area_comment_view_1_nickname_tv) {
            try {
                // A missing user provider makes the tap do nothing; a CommentException from the
                // SDK is only printed.
                if (CommentSdk.getInstance().getUserProvider() != null) {
                    CommentSdk.getInstance().getUserProvider().openProfile((Activity) context, commentBean.getMemberId() + "", commentBean.getNickName(), commentBean.getAvatar());
                }
            } catch (CommentException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.yxcomment_list_item_area_avatar) {
            try {
                if (CommentSdk.getInstance().getUserProvider() != null) {
                    CommentSdk.getInstance().getUserProvider().openAvatar((Activity) context, commentBean.getMemberId() + "", commentBean.getNickName(), commentBean.getAvatar());
                }
            } catch (CommentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delete shows only when a user provider exists, the styler reports a login, and the current
     * user id equals the member id as a string. For example, id "42" and memberId 42 show it.
     */
    private void updateDeleteVisibility(YXCommentBaseBean commentBean) {
        try {
            if (CommentSdk.getInstance().getUserProvider() != null && CommentStyler.getInstance().isLoggedIn()) {
                if (CommentSdk.getInstance().getUserProvider().getCurrentUserId().equals(commentBean.getMemberId() + "")) {
                    deleteText.setVisibility(View.VISIBLE);
                } else {
                    deleteText.setVisibility(View.GONE);
                }
            } else {
                deleteText.setVisibility(View.GONE);
            }
            // Checked last so that it overrides the ownership result: the header never shows
            // delete, even on the user's own comment.
            if (isReplyHeader) {
                deleteText.setVisibility(View.GONE);
            }
        } catch (CommentException e) {
            e.printStackTrace();
        }
    }

    private void updateAuthorTag(YXCommentBaseBean commentBean) {
        // The tag shows when the bean's author id is not empty and equals the member id as text,
        // which marks a comment written by the content's author.
        if (!TextUtils.isEmpty(commentBean.getAuthorId()) && StringUtils.toSafeString(Long.valueOf(commentBean.getMemberId())).equals(commentBean.getAuthorId())) {
            authorTag.setVisibility(View.VISIBLE);
        } else {
            authorTag.setVisibility(View.GONE);
        }
    }

    /**
     * Liked and unliked states differ in text colour and icon.
     */
    private void updatePraise(YXCommentBaseBean commentBean) {
        if (commentBean.isPrase()) {
            praiseCountText.setTextColor(context.getResources().getColor(R.color.yxcomment_list_item_comment_praised_color));
            praiseIcon.setImageResource(R.drawable.yxcomment_praised_img);
        } else {
            praiseCountText.setTextColor(context.getResources().getColor(R.color.yxcomment_list_item_comment_praise_color));
            praiseIcon.setImageResource(R.drawable.yxcomment_praise_img);
        }
        // A count of 0 shows the tip string in place of a number, so an unliked comment never
        // shows "0"; 12 shows "12".
        if (commentBean.getTotalLikeCount() != 0) {
            praiseCountText.setText(commentBean.getTotalLikeCount() + "");
        } else {
            praiseCountText.setText(context.getResources().getString(R.string.yxcomment_list_item_zan_tips_tv));
        }
    }

    private void updateTimestamp(YXCommentBaseBean commentBean) {
        // isSelfComment is passed so the formatter can treat the user's own comments differently.
        timestampText.setText(TimeFormatter.formatTime(commentBean.getCreateTimeStamp(), context, isSelfComment(commentBean)));
    }

    /**
     * The count pill and its background appear only for a top-level row with at least one reply. A
     * resource id of 0 removes the background.
     */
    private void updateReplyCount(YXCommentBaseBean commentBean) {
        if (commentBean.getReplyCount() > 0 && !isReplyList) {
            replyCountText.setVisibility(View.VISIBLE);
            replyCountText.setText(commentBean.getReplyCount() + "");
            replyButton.setBackgroundResource(R.drawable.yxcomment_shape_reply_tv_bg);
        } else {
            replyButton.setBackgroundResource(0);
            replyCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Ids of 0 or less, a null bean, a missing provider or an SDK exception all give false.
     */
    private boolean isSelfComment(YXCommentBaseBean commentBean) {
        if (commentBean != null && commentBean.getMemberId() > 0) {
            try {
                if (CommentSdk.getInstance().getUserProvider() != null) {
                    return StringUtils.toSafeString(Long.valueOf(commentBean.getMemberId())).equals(CommentSdk.getInstance().getUserProvider().getCurrentUserId());
                }
            } catch (CommentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Local state changes first: the flag is set, the count is incremented and the view is
     * redrawn, and only then is the request sent. A failed request reverts that local state.
     */
    private void onPraise(YXCommentBaseBean item) {
        if (item != null) {
            // A second tap on a liked comment only shows a toast and sends no request, so the
            // count cannot rise twice.
            if (item.isPrase()) {
                Toast.makeText(context, context.getResources().getString(R.string.yxcomment_list_item_zan_already_tips_toast), Toast.LENGTH_SHORT).show();
            } else {
                item.setIsPrase(1);
                item.setTotalLikeCount(item.getTotalLikeCount() + 1);
                updatePraise(item);
                requestAddPraise(item);
                // Only the header reports its like, so the parent list can refresh its own row for
                // this comment.
                if (isReplyHeader && viewManagerListener != null) {
                    viewManagerListener.onLikeClick(commentBean, position);
                }
            }
        }
    }

    /**
     * A null config counts as replies enabled; inside a reply list the entry is hidden whatever
     * the config says.
     */
    private void updateReplyEntry(boolean isReplyList) {
        if ((CommentConfigManager.getInstance().getConfig() != null && !CommentConfigManager.getInstance().getConfig().getIsReply()) || isReplyList) {
            replyButton.setVisibility(View.GONE);
            pointText.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
            pointText.setVisibility(View.VISIBLE);
        }
    }

    private void requestAddPraise(YXCommentBaseBean item) {
        // The bean is captured so the rollback changes the comment that was liked even if the row
        // has been rebound since.
        final YXCommentBaseBean praised = item;
        YXAddPariseParamsBean params = new YXAddPariseParamsBean();
        params.setId(item.getId());
        // Header and top-level rows send type 0, and rows inside a reply list send 1.
        params.setType((isReplyHeader || !isReplyList) ? 0 : 1);
        CommentManager.getInstance().addPraise(params, new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Logger.log("addPraiseRequest success result=" + result);
            }

            @Override
            public void onError(int code, String msg) {
                // Rollback of the local change: a count raised from 5 to 6 returns to 5 and the
                // flag is cleared.
                praised.setIsPrase(0);
                praised.setTotalLikeCount(praised.getTotalLikeCount() - 1);
                // The row is redrawn only if it still shows the same bean; a recycled row bound to
                // another comment is left alone.
                if (praised == commentBean) {
                    updatePraise(praised);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void setIsReplyHeader(boolean isReplyHeader) {
        this.isReplyHeader = isReplyHeader;
    }

    private void requestDelete(YXCommentBaseBean item, int type) {
        final YXCommentBaseBean deleted = item;
        // Position and listener are captured when the request starts, so a rebind before the
        // response still reports the deleted row.
        final int deletedPosition = position;
        final CommentActionListener listener = viewManagerListener;
        CommentManager.getInstance().removeComment(item.getId(), type, new NetworkRequest.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Success is reported through onAvatarClick with the captured bean and position;
                // errors change nothing on screen.
                if (listener != null) {
                    listener.onAvatarClick(deleted, deletedPosition);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Colours come from CommentStyler; the reply entry is hidden early when the config disables
     * replies, and bind later checks this again through updateReplyEntry.
     */
    private void applyTheme() {
        CommentStyler.getInstance().applyMyCommentColor(contentText);
        CommentStyler.getInstance().applyNickColor(nicknameText);
        if (CommentConfigManager.getInstance().getConfig() != null && !CommentConfigManager.getInstance().getConfig().getIsReply()) {
            replyButton.setVisibility(View.GONE);
            pointText.setVisibility(View.GONE);
        }
    }
}
