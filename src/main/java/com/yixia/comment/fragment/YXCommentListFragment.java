/*
 * Shows the paged comment list for one content item, with a reply panel, a bottom input bar and an
 * optional share header. bindData stores the content info and share host; the first load runs from
 * initViews, and each later bindData refreshes directly. loadComments asks CommentManager for 10
 * comments per page and either replaces or appends adapter items. Each change keeps commentCount,
 * the count label, the header number and an EventBus IdHolder in step. Comments posted through the
 * CommentInputController come back through addComment. Touch callbacks record the clicked view and
 * position, so onActivityResult can replay the click once the user is logged in.
 */
package com.yixia.comment.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.garvoza.base.bean.ResponseDataBean;
import com.yixia.base.network.NetworkRequest;
import android.support.v7.widget.LinearLayoutManager;
import com.yixia.comment.request.CommentManager;
import com.yixia.comment.CommentException;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.R;
import com.yixia.comment.adapter.CommentReplyListAdapter;
import com.yixia.comment.bean.paramsBean.YXCommentInfoGenerateBean;
import com.yixia.comment.bean.paramsBean.YXCommentQueryParamsBean;
import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;
import com.yixia.comment.holder.IdHolder;
import com.yixia.comment.input.CommentInputController;
import com.yixia.comment.listener.CommentActionListener;
import com.yixia.comment.listener.CommentListener;
import com.yixia.comment.recycler.LoadMoreListener;
import com.yixia.comment.request.CommentConfigManager;
import com.yixia.comment.share.ShareHost;
import com.yixia.comment.style.CommentStyler;
import com.yixia.comment.util.StringUtils;
import com.yixia.comment.view.comment.YXCommentListItemReplylistView;

import org.greenrobot.eventbus.EventBus;

public class YXCommentListFragment extends BaseFragment {
    /** 最近一次刷新请求所用的内容 id*/
    private String contentId;
    /** 正在刷新的状态。*/
    private boolean refreshing, refreshEnabled;
    /** 当前页码*/
    private int currentPage,
            /* 总的页码*/
            totalPage,
            clickedPosition,
            commentCount;
    private LinearLayoutManager layoutManager;
    /**
     * Snaps its target item to the top of the list. Its current target position (0 or 1) is
     * compared in loadComments to decide whether to scroll again.
     */
    private RecyclerView.SmoothScroller smoothScroller;
    private YXCommentBaseBean currentReply;
    /**
     * clickedView and clickedPosition are set by the touch callbacks only when the SDK interceptor
     * does not consume the touch. onActivityResult replays a click on clickedView.
     */
    private View clickedView, headerView;
    /**
     * Becomes true after the first loadComments in initViews; from then on bindData triggers the
     * refresh itself.
     */
    private boolean initialized;

    private SwipeRefreshLayout swipeRefreshLayout;
    private YXCommentListItemReplylistView replyListView;
    private TextView commentNumTv, chatTipsTv, emptyTipsTv, numberTv;
    private ImageView shareImg;
    private RelativeLayout rootLayout, bottomChatTipsLayout, chatLayout;
    private RecyclerView recyclerView;
    private CommentReplyListAdapter adapter;
    /**
     * May be null. It supplies the share header and decides the empty-list auto-open and the
     * scroll target after a load.
     */
    private ShareHost callback;
    private YXCommentInfoGenerateBean infoBean;
    /**
     * The input controller is created in initViews, so it stays null until the view exists;
     * loadComments checks for that.
     */
    private CommentInputController commentManager;

    /**
     * Before the view exists this only stores the values, because initViews performs the first
     * load. The share header is chosen in initViews, so a callback bound later does not add one.
     */
    public void bindData(@NonNull YXCommentInfoGenerateBean infoBean, ShareHost callback) {
        this.infoBean = infoBean;
        this.callback = callback;

        if (initialized) {
            loadComments(true);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.yxcomment_fragment_comment_list;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.yxcomment_fragment_comment_list_rl);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // refreshEnabled is read only here, so setRefreshEnabled must be called before the view is
        // created.
        swipeRefreshLayout.setEnabled(refreshEnabled);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        recyclerView.setHasFixedSize(true);
        // Orientation 1 is the vertical constant, and the layout is not reversed.
        layoutManager = new LinearLayoutManager(activity, 1, false);
        // SNAP_TO_START aligns the target with the top edge instead of the nearest edge.
        smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(true);
            }
        });
        replyListView = (YXCommentListItemReplylistView) rootView.findViewById(R.id.yxcomment_list_item_reply_view);
        chatLayout = (RelativeLayout) rootView.findViewById(R.id.yxcomment_chat_rl);
        headerView = View.inflate(activity, R.layout.yxcomment_view_list_header, null);
        adapter = new CommentReplyListAdapter(activity);
        // Only a share view from the callback becomes the adapter header. numberTv and emptyTipsTv
        // are looked up inside it, so both stay null when there is no share view.
        if (callback != null && callback.getShareView(activity) != null) {
            headerView = callback.getShareView(activity);
            numberTv = (TextView) headerView.findViewById(R.id.yxcomment_list_number_tv);
            emptyTipsTv = (TextView) headerView.findViewById(R.id.yxcomment_list_empty_tips_tv);
            adapter.setHeaderView(headerView);
        }
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreEnabled(false);
        chatTipsTv = (TextView) rootView.findViewById(R.id.yxcomment_chat_tips_tv);
        bottomChatTipsLayout = (RelativeLayout) rootView.findViewById(R.id.yxcomment_bottom_chat_tips_rl);

        // Hides the tips bar and chat bar only when a config exists and has commenting closed; a
        // null config leaves both shown.
        if (CommentConfigManager.getInstance().getConfig() != null && !CommentConfigManager.getInstance().getConfig().getIsOpen()) {
            bottomChatTipsLayout.setVisibility(View.GONE);
            chatLayout.setVisibility(View.GONE);
        }


        // Comments sent through the controller return through onCommentAdded into addComment.
        commentManager = new CommentInputController(getActivity(), rootView, infoBean, callback) {
            @Override
            protected void onCommentAdded(YXCommentBean item) {
                addComment(item);
            }
        };

        commentManager.setReplyListView(replyListView);
        chatTipsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentManager.openInput("");
            }
        });
        commentNumTv = (TextView) rootView.findViewById(R.id.yxcomment_comment_num_tv);
        // The tag records where the list was last scrolled: "0" for position 0, "1" for position
        // 1. The click handler toggles between the two.
        commentNumTv.setTag("0");
        shareImg = (ImageView) rootView.findViewById(R.id.yxcomment_share_img);
        // The first load runs here, after the swipe layout, adapter and commentNumTv exist,
        // because the load callbacks use them.
        if (!initialized) {
            loadComments(true);
            initialized = true;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // Reaching the end of the list loads the next page with refresh = false.
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
        adapter.setListener(new CommentActionListener() {
            @Override
            public void onReplyClick(YXCommentBaseBean item, int position) {
                // Replying is allowed when there is no config or the config permits replies. Only
                // when a config is present is the input bar also opened 100 ms later, by a
                // simulated tap on the tips text.
                if (CommentConfigManager.getInstance().getConfig() == null || CommentConfigManager.getInstance().getConfig().getIsReply()) {
                    showReply(item, position, this);
                    if (CommentConfigManager.getInstance().getConfig() != null && CommentConfigManager.getInstance().getConfig().getIsReply()) {
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          chatTipsTv.performClick();
                                                      }
                                                  }
                                , 100);
                    }
                }

            }

            @Override
            public void onAvatarClick(YXCommentBaseBean item, int position) {
                // Removes the data item at position - 1; for example, position 3 removes data
                // index 2. The check keeps that index below the data size.
                if (adapter.getItems() != null && adapter.getItems().size() > 0 && (position - 1) < adapter.getDataSize()) {
                    adapter.removeItem(position - 1);
                    if (adapter.getDataSize() == 0) {
                        adapter.setLoadMoreEnabled(false);
                    }
                    adapter.notifyDataSetChanged();
                    // The count is decremented locally without a new query. The label, header
                    // number and EventBus then all get the new value.
                    commentCount -= 1;
                    setCommentNumber(commentCount);
                    EventBus.getDefault().post(new IdHolder(commentCount));
                    updateCommentCount(commentCount);
                    Toast.makeText(activity, activity.getResources().getString(R.string.yxcomment_comment_delete_success_toast), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onLikeClick(YXCommentBaseBean item, int position) {
                if (item != null) {
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onCommentClick(YXCommentBean item, int position) {
                showReply(item, position, this);

            }

            @Override
            public boolean onActionTouch(View source, int position) {
                try {
                    // A true result lets the SDK interceptor consume the touch. A CommentException
                    // is printed and the touch is not consumed.
                    if (CommentSdk.getInstance().getInterceptor().shouldIntercept(fragment, activity, position)) {
                        return true;
                    }
                    clickedView = source;
                    clickedPosition = position;
                } catch (CommentException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        // Both registrations use views and the controller created in initViews, which onCreateView
        // runs first.
        registerReplyListener();
        registerReplyViewListener();
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onShareClick(activity);
                }
            }
        });
        commentNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the scroll between position 0 and position 1 and keeps the tag matched
                // to the new target.
                if (commentNumTv.getTag().equals("1")) {
                    smoothScroller.setTargetPosition(0);
                    layoutManager.startSmoothScroll(smoothScroller);
                    commentNumTv.setTag("0");
                } else {
                    smoothScroller.setTargetPosition(1);
                    layoutManager.startSmoothScroll(smoothScroller);
                    commentNumTv.setTag("1");
                }

            }
        });
        // emptyTipsTv exists only with a share header; tapping it opens the input bar.
        if (emptyTipsTv != null)
            emptyTipsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatTipsTv.performClick();
                }
            });
    }


    /**
     * 加载评论数据
     *
     * @param refresh true表示加载最新的评论，false表示加载下一页的评论
     */

    private void loadComments(final boolean refresh) {
        refreshing = refresh;

        if (refresh) {
            // Reset to 0 so that the pre-increment below requests page 1.
            currentPage = 0;

            // Passes the bound content info to the input controller again, since bindData may have
            // replaced it.
            if (commentManager != null)
                commentManager.setCommentInfo(infoBean);
        }
        if (commentNumTv != null) {
            // Resets the scroll tag before each load; the success path sets it again only if it
            // scrolls.
            commentNumTv.setTag("0");
        }
        YXCommentQueryParamsBean paramsBean = new YXCommentQueryParamsBean();
        paramsBean.setId(infoBean.getContentId());
        // Captured before onStart overwrites contentId, so onFailure compares against the id of
        // the refresh before this one.
        final String previousContentId = contentId;
        // currentPage is incremented before the request is sent. A failed load-more steps it back.
        CommentManager.getInstance().queryCommentList(++currentPage, 10, paramsBean, new NetworkRequest.ResponseCallback<ResponseDataBean<YXCommentBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<YXCommentBean> response) {
                // Stops the refresh spinner even when the response is null.
                swipeRefreshLayout.setRefreshing(false);

                if (response != null) {
                    // A refresh replaces the list and takes the total and totalPage from the
                    // response. A load-more only appends and keeps the totalPage of the last
                    // refresh.
                    if (refresh) {
                        commentCount = response.getTotal();
                        adapter.clear();
                        EventBus.getDefault().post(new IdHolder(commentCount));
                        updateCommentCount(commentCount);
                        adapter.notifyDataSetChanged();
                        totalPage = response.getTotalPage();
                        setCommentNumber(response.getTotal());


                        // With comments open, an empty result and sharing enabled by the host, the
                        // input bar opens automatically 100 ms later.
                        if ((CommentConfigManager.getInstance().getConfig() != null && CommentConfigManager.getInstance().getConfig().getIsOpen()) &&
                                commentCount == 0 && callback != null && callback.isShareEnabled(activity)) {
                            new Handler().postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              chatTipsTv.performClick();
                                                          }
                                                      }
                                    , 100);
                        }
                    }
                    adapter.addAll(response.getList());
                    // Load-more stays on while pages remain. For example, with totalPage 3 it
                    // stays on after page 2 and turns off after page 3.
                    adapter.setLoadMoreEnabled(currentPage < totalPage);
                    adapter.notifyDataSetChanged();

                    int targetPosition = 0;
                    // The target is 1 when the host reports the share view visible and the adapter
                    // has items; otherwise it is 0.
                    if (callback != null && callback.isShareVisible(activity) && adapter.getItems() != null && adapter.getItems().size() > 0) {
                        targetPosition = 1;
                    }
                    // The scroll runs only when the target changes, so repeated loads with the
                    // same target do not scroll again.
                    if (smoothScroller != null && smoothScroller.getTargetPosition() != targetPosition) {
                        smoothScroller.setTargetPosition(targetPosition);
                        layoutManager.startSmoothScroll(smoothScroller);
                        commentNumTv.setTag(targetPosition + "");
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                swipeRefreshLayout.setRefreshing(false);
                if (!refresh) {
                    // For example, a failed request for page 3 leaves currentPage at 2, so the
                    // next load-more asks for page 3 again.
                    currentPage--;
                }
                // A failed refresh clears the list only when the bound content id no longer
                // matches the id of the previous refresh. Otherwise the old list stays.
                if ((!StringUtils.toSafeString(infoBean.getContentId()).equals(previousContentId)) && refresh) {
                    commentCount = 0;
                    adapter.clear();
                    EventBus.getDefault().post(new IdHolder(commentCount));
                    updateCommentCount(commentCount);
                    adapter.notifyDataSetChanged();
                    totalPage = 0;
                    setCommentNumber(0);
                }

                // Errors without a message show no toast.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {
                // Only refreshes record the content id; load-more leaves contentId unchanged.
                if (refresh) {
                    contentId = infoBean.getContentId();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so the root view takes focus again and receives back-key events.
        setupBackKeyListener();

    }


    private void addComment(YXCommentBean comment) {
        if (comment != null) {
            // Type 1 items are replies and go into the open reply panel. Any other type is a new
            // top-level comment: it is inserted at data index 0, counted, and the list scrolls to
            // position 1.
            if (comment.getType() == 1) {
                replyListView.addReply(comment);
                adapter.notifyDataSetChanged();
                replyListView.scrollToPosition(1);
            } else {
                adapter.insertItem(0, comment);
                commentCount++;
                EventBus.getDefault().post(new IdHolder(commentCount));
                setCommentNumber(commentCount);
                updateCommentCount(commentCount);
                adapter.notifyDataSetChanged();

                smoothScroller.setTargetPosition(1);
                layoutManager.startSmoothScroll(smoothScroller);
                commentNumTv.setTag("1");
            }
        }

    }


    /**
     * On back-key release this closes the input bar first, otherwise a visible reply panel. In
     * every other case it returns false so the event continues.
     */
    private void setupBackKeyListener() {
        if (getView() != null) {
            // A view must be focusable in touch mode to take focus and receive key events.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (commentManager != null && commentManager.isSendBarVisible()) {
                            commentManager.closeInput();
                            return true;
                        } else if (replyListView != null && replyListView.getVisibility() == View.VISIBLE) {
                            replyListView.dismiss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

    }


    private void registerReplyViewListener() {
        replyListView.setOnCommentReplyViewManagerListener(new CommentListener() {
            @Override
            public void onItemClick(YXCommentBaseBean info, int position) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(YXCommentBaseBean info, int position) {
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onShow() {

                // When the panel opens, the bottom bar stays hidden if a config exists and
                // commenting is closed. Otherwise the bar and the count label are shown.
                if (CommentConfigManager.getInstance().getConfig() != null && !CommentConfigManager.getInstance().getConfig().getIsOpen()) {
                    bottomChatTipsLayout.setVisibility(View.GONE);
                } else {
                    bottomChatTipsLayout.setVisibility(View.VISIBLE);
                    commentNumTv.setVisibility(View.VISIBLE);
                }

                handleBackPress();
            }

            @Override
            public void onHide() {
                // Hiding the reply panel opens the input bar through a simulated tap on the tips
                // text.
                chatTipsTv.performClick();
            }

            @Override
            public boolean onItemTouch(View source, int position) {
                // Uses the same interception and click recording as onActionTouch in the list
                // listener.
                try {
                    if (CommentSdk.getInstance().getInterceptor().shouldIntercept(fragment, activity, position)) {
                        return true;
                    }
                    clickedView = source;
                    clickedPosition = position;
                } catch (CommentException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    /**
     * Installs a send interceptor in which only onActionTouch acts; the other callbacks are empty.
     */
    private void registerReplyListener() {
        commentManager.setSendInterceptor(new CommentActionListener() {
            @Override
            public void onReplyClick(YXCommentBaseBean item, int position) {

            }

            @Override
            public void onAvatarClick(YXCommentBaseBean item, int position) {

            }

            @Override
            public void onLikeClick(YXCommentBaseBean item, int position) {

            }

            @Override
            public void onCommentClick(YXCommentBean item, int position) {

            }

            @Override
            public boolean onActionTouch(View source, int position) {
                try {
                    if (CommentSdk.getInstance().getInterceptor().shouldIntercept(fragment, activity, position)) {
                        return true;
                    }
                    clickedView = source;
                    clickedPosition = position;
                } catch (CommentException e) {
                    e.printStackTrace();
                }

                return false;

            }
        });
    }

    /**
     * Both views exist only with a share header, so without one this does nothing. A count of zero
     * or less shows the empty tip; a positive count hides it.
     */
    private void updateCommentCount(int size) {
        if (numberTv != null) {
            numberTv.setText(size + "");
        }
        if (size <= 0) {
            if (emptyTipsTv != null) {
                emptyTipsTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyTipsTv != null) {
                emptyTipsTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The input bar takes priority: a visible reply panel is dismissed only when the bar is
     * hidden. Returns whether either one was closed.
     */
    private boolean handleBackPress() {
        boolean handled = false;

        if (commentManager != null && commentManager.isSendBarVisible()) {
            commentManager.closeInput();
            handled = true;
        } else if (replyListView != null && replyListView.getVisibility() == View.VISIBLE) {
            replyListView.dismiss();
            handled = true;
        }

        return handled;
    }

    private void showReply(YXCommentBaseBean item, int position, CommentActionListener listener) {
        // Points the input controller at the item before the panel opens, so a send replies to it.
        commentManager.setReplyTarget(item);
        currentReply = item;

        replyListView.show();
        commentNumTv.setVisibility(View.GONE);

        replyListView.bind(item, position, listener);

        // The bottom bar is hidden only when a config exists and forbids replies.
        if (CommentConfigManager.getInstance().getConfig() != null && !CommentConfigManager.getInstance().getConfig().getIsReply()) {

            bottomChatTipsLayout.setVisibility(View.GONE);
        } else {
            bottomChatTipsLayout.setVisibility(View.VISIBLE);
        }
    }


    private void setCommentNumber(int number) {
        // Zero or negative counts show an empty label instead of a number.
        if (number <= 0) {
            commentNumTv.setText("");
        } else {
            commentNumTv.setText(number + "");
        }
    }

    /**
     * Takes effect only if called before initViews, where the swipe layout reads it.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The click is replayed only when the user is logged in and the request code equals the
        // position recorded by the last touch. For example, a touch at position 2 followed by a
        // result with code 2 replays it. Codes 1, 2 and 3 behave the same, and other codes do
        // nothing.
        if (CommentStyler.getInstance().isLoggedIn() && requestCode == clickedPosition) {
            switch (requestCode) {
                case 1:
                    if (clickedView != null && !isUnavailable()) {
                        clickedView.performClick();
                    }
                    break;

                case 3:
                    if (clickedView != null && !isUnavailable()) {
                        clickedView.performClick();
                    }
                    break;
                case 2:
                    if (clickedView != null && !isUnavailable()) {
                        clickedView.performClick();
                    }
                    break;

            }
        }
    }
}
