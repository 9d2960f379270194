/*
 * A list-item view that shows a comment's first reply as a coloured "nickname:content" line,
 * together with the comment's reply count. bind stores the comment and position, hides the view
 * when the reply count is zero or less, and renders the first reply through bindContent, falling
 * back to plain text if that throws. A click on the reply area goes to the CommentActionListener
 * with the stored position. A click on the nickname opens the reply author's profile through the
 * SDK user info.
 */
package com.yixia.comment.view.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.comment.CommentException;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.R;
import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;
import com.yixia.comment.listener.CommentActionListener;
import com.yixia.comment.request.CommentConfigManager;
import com.yixia.comment.style.CommentStyler;
import com.yixia.comment.util.Logger;
import com.yixia.comment.view.emoji.EmojiParser;

/**
 * 评论列表Item子评论布局
 */

public class YXCommentCommentItemReplyView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private TextView replyCountTextView;

    private TextView contentTextView;
    private YXCommentBean comment;
    private YXCommentBaseBean firstReply;
    private View replyView;

    private CommentActionListener listener;
    private int position;

    public YXCommentCommentItemReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YXCommentCommentItemReplyView(Context context) {
        super(context);
        initView(context);
    }

    public YXCommentCommentItemReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // inflate with a non-null root attaches the layout and returns that root, so replyView is
        // this view itself, and hiding it hides the whole item.
        replyView = LayoutInflater.from(context).inflate(R.layout.yxcomment_view_list_item_reply_view, this);
        replyView.setOnClickListener(this);
        contentTextView = (TextView) findViewById(R.id.yxcomemnt_list_item_area_comment_reply_content_tv);
        replyCountTextView = (TextView) findViewById(R.id.yxcomment_list_item_area_comment_reply_number_tips_tv);
        applyStyle();
    }

    public void bind(YXCommentBean bean, int position) {
        if (null != bean) {
            this.comment = bean;
            this.position = position;

            if (bean.getReplyCount() <= 0) {
                replyView.setVisibility(View.GONE);
                replyCountTextView.setVisibility(View.GONE);
            } else {
                replyView.setVisibility(View.VISIBLE);
                replyCountTextView.setVisibility(View.VISIBLE);
                // The count is passed as a string into the format resource.
                replyCountTextView.setText(String.format(context.getResources().getString(R.string.yxcomment_list_item_area_comment_reply_number_tips_tv), bean.getReplyCount() + ""));
            }

            firstReply = this.comment.getYxCommentReplyist().get(0);

            // Any exception from emoji parsing, colour parsing or span bounds lands here.
            try {
                bindContent(contentTextView);  //用户名+评论内容
            } catch (Exception e) {
                // The fallback shows the same text without colour spans or emoji parsing.
                contentTextView.setText(firstReply.getNickName() + ":" + firstReply.getContents());    //无色数适配
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yxcomment_list_item_area_comment_reply_view) {
            if (null != listener) {
                // position is whichever value was stored last, by bind or by
                // setOnCommentViewManagerListener.
                listener.onCommentClick(comment, position);
            }
        } else if (v.getId() == R.id.yxcomment_list_item_area_comment_reply_nickname_tv) {
            try {
                if(CommentSdk.getInstance().getUserInfo()!=null) {
                    // The context is cast to Activity, so this branch needs the view to be
                    // inflated with an Activity context. The member id is turned into a string by
                    // concatenation.
                    CommentSdk.getInstance().getUserInfo().openProfile((Activity) context, "" + firstReply.getMemberId(), firstReply.getNickName(), firstReply.getAvatar());
                }
            } catch (CommentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the position stored by bind as well.
     */
    public void setOnCommentViewManagerListener(CommentActionListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }


    /**
     * Runs only from initView, so a config loaded later affects this view only if applyStyle is
     * called again.
     */
    public void applyStyle() {
        CommentStyler.getInstance().applyReplyCountColor(replyCountTextView);
    }


    private void bindContent(TextView textView) {
        // Example: nickname "Al" gives "Al:", so the nickname colour covers 0 to 3 and the content
        // colour starts at 3 and runs to the end of the parsed text.
        String singleNickName = firstReply.getNickName() + ":";
        // The span boundaries below use the raw nickname length on the parsed text. If parsing
        // makes the text shorter than that prefix, setSpan throws and bind falls back to plain
        // text.
        CharSequence mAllcontent = EmojiParser.parse(singleNickName + firstReply.getContents(), context);

        Logger.log("checkSetNickNameAndContentnicklength=" + singleNickName.length());
        Logger.log("checkSetNickNameAndContentmAllcontentlength=" + mAllcontent.length());

        // 设置生成需要显示的Span，这里设置了前景色
        SpannableStringBuilder builder = new SpannableStringBuilder(mAllcontent);

        // Resource colours are the defaults. A non-empty config value replaces them, and an
        // unreadable one throws into bind's fallback.
        int nickNameColor = context.getResources().getColor(R.color.yxcomment_list_item_comment_nickname_color);
        int myCommentColor = context.getResources().getColor(R.color.yxcomment_activity_list_count_color);

        if (CommentConfigManager.getInstance().getConfig() != null) {
            String nickNameColorConfig = CommentConfigManager.getInstance().getConfig().getNickcolor();
            if (!TextUtils.isEmpty(nickNameColorConfig)) {
                nickNameColor = Color.parseColor(nickNameColorConfig);
            }

            String myCommentColorConfig = CommentConfigManager.getInstance().getConfig().getMycommentColor();
            if (!TextUtils.isEmpty(myCommentColorConfig)) {
                myCommentColor = Color.parseColor(myCommentColorConfig);
            }
        }

        ForegroundColorSpan nicknameForegroundColorSpan = new ForegroundColorSpan(nickNameColor);
        ForegroundColorSpan yourPalForegroundColorSpan = new ForegroundColorSpan(myCommentColor);

        builder.setSpan(
                nicknameForegroundColorSpan,
                0,
                singleNickName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(
                yourPalForegroundColorSpan,
                singleNickName.length(),
                mAllcontent.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

}
