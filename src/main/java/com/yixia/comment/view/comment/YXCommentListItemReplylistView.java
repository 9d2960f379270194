/*
 * Shows the replies to one parent comment in a panel: the parent is the first row, drawn by
 * YXCommentCommentItemView as a reply header, and paged replies from CommentManager follow in a
 * RecyclerView through SingleReplyAdapter. bind stores the parent, binds the header, builds a new
 * adapter and loads page one. Each later response is used only if that adapter is still current.
 * The title and the tip lines track the reply count, which changes on refresh, on delete and when
 * a reply is added. show and dismiss slide the panel in and out, post TypeHolder events on the
 * default EventBus, and pass row events on to the CommentListener.
 */
package com.yixia.comment.view.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.network.NetworkRequest;
import com.yixia.comment.request.CommentManager;
import com.yixia.comment.R;
import com.yixia.comment.adapter.SingleReplyAdapter;
import com.yixia.comment.bean.paramsBean.YXCommentQueryParamsBean;
import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;
import com.yixia.comment.holder.TypeHolder;
import com.yixia.comment.listener.CommentActionListener;
import com.yixia.comment.listener.CommentListener;
import android.support.v7.widget.LinearLayoutManager;
import com.yixia.comment.request.CommentConfigManager;
import com.yixia.comment.style.CommentStyler;

import org.greenrobot.eventbus.EventBus;

public class YXCommentListItemReplylistView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private RecyclerView replyRecycler;
    private View headerView;
    private YXCommentBaseBean parentBean;
    private YXCommentCommentItemView headerItemView;
    private SingleReplyAdapter adapter;
    private SimpleDraweeView avatar;
    /**
     * Last page requested; loadReplies raises it before sending, so after the first request it is
     * 1.
     */
    private int page;
    /**
     * Page count reported by the server on the last refresh, used to decide whether more can load.
     */
    private int totalPage;
    private TextView titleText;
    private TextView emptyTipsText;
    private TextView allTipsText;
    private CommentListener replyListListener;
    private CommentActionListener commentListener;
    /**
     * Index of the parent in the outer list, passed back in onItemClick after a reply is deleted.
     */
    private int parentPosition;
    private LinearLayout listBackground;

    public YXCommentListItemReplylistView(Context context) {
        super(context);
        initView(context);
    }

    public YXCommentListItemReplylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YXCommentListItemReplylistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.yxcomment_comment_item_reply_list_view, this);
        replyRecycler = (RecyclerView) findViewById(R.id.yxcomment_list_item_reply_list);
        avatar = (SimpleDraweeView) findViewById(R.id.yxcomment_iv_back);
        titleText = (TextView) findViewById(R.id.yxcomment__title);
        // A vertical linear layout, not reversed: 1 is the vertical orientation constant.
        replyRecycler.setLayoutManager(new LinearLayoutManager(context, 1, false));
        replyRecycler = (RecyclerView) findViewById(R.id.yxcomment_list_item_reply_list);
        // Inflated without attaching to this view, because the adapter places it as the list's
        // first row.
        headerView = LayoutInflater.from(this.context).inflate(R.layout.yxcomment_view_single_comment_reply_header, this, false);
        headerItemView = (YXCommentCommentItemView) headerView.findViewById(R.id.yxcomment_view_list_item_comment_view);
        emptyTipsText = (TextView) headerView.findViewById(R.id.yxcomment_qianxian_comment_tips_tv);
        allTipsText = (TextView) headerView.findViewById(R.id.yxcomment_all_comment_tips_tv);
        avatar.setOnClickListener(this);
        emptyTipsText.setOnClickListener(this);
        listBackground = (LinearLayout) findViewById(R.id.yxcomment_list_item_reply_list_bg_ll);
        applyTheme();
    }

    /**
     * Each call resets the list: the count shows the parent's stored value until the first page
     * replaces it with the server total.
     */
    public void bind(YXCommentBaseBean parentBean, int position, CommentActionListener listener) {
        this.parentBean = parentBean;
        parentPosition = position;
        commentListener = listener;
        updateReplyCount(this.parentBean.getReplyCount());
        bindHeader(this.parentBean, position);
        setupAdapter();
        loadReplies(true);
    }

    @Override
    public void onClick(View v) {
        // The view with id yxcomment_iv_back calls onShow and the empty-list tip calls onHide;
        // without a listener both taps do nothing.
        if (v.getId() == R.id.yxcomment_iv_back) {
            if (replyListListener != null) {
                replyListListener.onShow();
            }
        } else if (v.getId() == R.id.yxcomment_qianxian_comment_tips_tv) {
            if (replyListListener != null) {
                replyListListener.onHide();
            }
        }
    }

    private void setupAdapter() {
        // A fresh adapter on every bind, so rows and load-more state from the previous parent are
        // dropped, and in-flight loads for it are ignored.
        adapter = new SingleReplyAdapter(context);
        adapter.setHeaderView(headerView);
        // Load-more stays off until a response shows that more pages exist.
        adapter.setLoadMoreEnabled(false);
        replyRecycler.setAdapter(adapter);
        adapter.setLoadMoreEnabled(false);
        adapter.setListener(new CommentActionListener() {
            @Override
            public void onReplyClick(YXCommentBaseBean bean, int position) {
                if (CommentConfigManager.getInstance().getConfig() != null && CommentConfigManager.getInstance().getConfig().getIsReply()) {
                }
            }

            @Override
            public void onAvatarClick(YXCommentBaseBean bean, int position) {
                // position counts the header row, so the data index is one less
                if (adapter.getItems() != null && adapter.getItems().size() > 0 && position - 1 < adapter.getDataSize()) {
                    adapter.removeItem(position - 1);
                    if (adapter.getDataSize() == 0) {
                        adapter.setLoadMoreEnabled(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The count drops by one and never goes below 0; removing the last of 1 reply
                    // gives 0, and the empty title and tip then show.
                    int replyCount = (parentBean.getReplyCount() - 1 > 0) ? parentBean.getReplyCount() - 1 : 0;
                    parentBean.setReplyCount(replyCount);
                    updateReplyCount(replyCount);
                    Toast.makeText(context, context.getResources().getString(R.string.yxcomment_comment_delete_success_toast), Toast.LENGTH_SHORT).show();
                    if (replyListListener != null) {
                        // The parent's new count is reported with its outer position so the outer
                        // list can update that row.
                        replyListListener.onItemClick(parentBean, parentPosition);
                    }
                }
            }

            @Override
            public void onLikeClick(YXCommentBaseBean bean, int position) {
                // Position 0 is the header row, which reports its own likes, so only reply rows
                // are redrawn and passed on via onItemLongClick.
                if (bean != null && position != 0) {
                    adapter.notifyItemChanged(position);
                    if (replyListListener != null) {
                        replyListListener.onItemLongClick(bean, position);
                    }
                }
            }

            @Override
            public void onCommentClick(YXCommentBean bean, int pos) {
                if (CommentConfigManager.getInstance().getConfig() != null && !CommentConfigManager.getInstance().getConfig().getIsReply()) {
                }
            }

            @Override
            public boolean onActionTouch(View view, int position) {
                if (replyListListener != null) {
                    return replyListListener.onItemTouch(view, position);
                } else {
                    return false;
                }
            }
        });
    }

    private void bindHeader(YXCommentBaseBean parentBean, int position) {
        // The header flag is set before bind because bind reads it to hide delete.
        headerItemView.setIsReplyHeader(true);
        // The header uses the outer listener, not the adapter's, so its like and delete go to the
        // caller of bind.
        headerItemView.setOnCommentViewManagerListener(commentListener, position);
        // Bound as a reply-list row, so the header hides its own reply entry and count.
        headerItemView.bind(parentBean, true);
    }


    private void loadReplies(final boolean refresh) {
        if (refresh) {
            // A refresh restarts at 0 so the pre-increment below asks for page 1; each later call
            // asks for the next page, 10 replies at a time.
            page = 0;
        }
        YXCommentQueryParamsBean params = new YXCommentQueryParamsBean();
        params.setId(parentBean.getId());
        final SingleReplyAdapter requestAdapter = adapter;
        CommentManager.getInstance().querySingleReplyList(++page, 10, params, new NetworkRequest.ResponseCallback<ResponseDataBean<YXCommentBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<YXCommentBean> result) {
                // A response for an adapter replaced by a later bind is dropped, so replies of one
                // parent cannot appear under another.
                if (result != null && requestAdapter == adapter) {
                    if (refresh) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        // Total page count and reply total are taken only on refresh; later pages
                        // just append.
                        totalPage = result.getTotalPage();
                        updateReplyCount(result.getTotal());
                    }
                    adapter.addAll(result.getList());
                    // With 3 total pages, load-more stays on after pages 1 and 2 and turns off
                    // after page 3.
                    adapter.setLoadMoreEnabled(page < totalPage);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors leave the list as it was and show the server message only when there is
                // one.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void addReply(YXCommentBean comment) {
        // Only type 1 comments are inserted; they go to the top of the data, below the header, and
        // raise the count by one.
        if (comment != null && comment.getType() == 1) {
            adapter.insertItem(0, comment);
            adapter.notifyDataSetChanged();
            parentBean.setReplyCount(parentBean.getReplyCount() + 1);
            updateReplyCount(parentBean.getReplyCount());
        }
    }

    private void applyTheme() {
        CommentStyler.getInstance().applyBackgroundColor(avatar);
        CommentStyler.getInstance().applyBackgroundColor(listBackground);
    }

    private void updateReplyCount(int count) {
        // A count of 0 or less shows the empty title; otherwise the count goes into the formatted
        // title as text.
        if (count <= 0) {
            titleText.setText(context.getResources().getString(R.string.yxcomment_single_comment_reply_count_empty_tv));
        } else {
            titleText.setText(String.format(context.getResources().getString((R.string.yxcomment_single_comment_reply_count_tv)), count + ""));
        }
        updateTipsVisibility(count);
    }


    private void updateTipsVisibility(int replyCount) {
        if (replyCount <= 0) {
            emptyTipsText.setVisibility(View.VISIBLE);
            allTipsText.setVisibility(View.GONE);
        } else {
            emptyTipsText.setVisibility(View.GONE);
            allTipsText.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        // TypeHolder(0) is posted before the slide-out starts; the panel is hidden and onShow is
        // called only when the animation ends.
        EventBus.getDefault().post(new TypeHolder(0));
        Animation slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.yxcomment_dialog_bottom_out);
        this.setAnimation(slideOutAnim);
        this.startAnimation(slideOutAnim);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                if (replyListListener != null) {
                    replyListListener.onShow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void show() {
        Animation slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.yxcomment_dialog_bottom_in);
        this.setAnimation(slideInAnim);
        // Made visible before the animation starts so the slide-in can be seen, then TypeHolder(1)
        // is posted.
        this.setVisibility(VISIBLE);
        EventBus.getDefault().post(new TypeHolder(1));
        this.startAnimation(slideInAnim);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setOnCommentReplyViewManagerListener(CommentListener listener) {
        replyListListener = listener;
    }

    public void scrollToPosition(int position) {
        // The position is an adapter position, and the header counts as row 0.
        replyRecycler.scrollToPosition(position);
    }
}
