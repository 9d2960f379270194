/*
 * Shows one photo or video entry, passed in as a LiveBean, as a header above a paged comment list.
 * On this page the user can praise the entry, post comments, reply to comments and delete them,
 * and switch the input bar between the soft keyboard and an emoji panel. initData reads the intent
 * extras, builds the header and starts two requests: one for the first comment page and one for a
 * fresh copy of the entry. Praise, comment and delete actions change the shared liveBean locally
 * and record it with setResult, so the calling screen can update its own copy. A single in-flight
 * comment request is tracked in commentRequest, so page loads never overlap.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.CommentAdapter2;
import com.yixia.live.api.comment.CommentListRequest;
import com.yixia.live.api.comment.CreateCommentRequest;
import com.yixia.live.api.comment.DeleteCommentRequest;
import com.yixia.live.api.picture.GetPictureRequest;
import com.yixia.live.bean.CommentBean;
import com.yixia.live.bean.EventBusDeleteBean;
import com.yixia.live.model.MediaType;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.LiveItemView;
import com.yixia.live.view.emoji.Emoji;
import com.yixia.live.view.emoji.EmojiFragment;
import com.yixia.live.view.emoji.EmojiUtil;
import com.yixia.zprogresshud.ProgressHud2;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

/**
 * 照片详情页面，展示内容与评论列表
 */
public class LiveDetailedActivity extends BaseFragmentActivity implements View.OnClickListener, EmojiFragment.EmojiSelectListener {

    //点赞特效
    private FloatingHeartView heartView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HeaderView headerView;
    //评论列表
    private CommentAdapter2 adapter;

    //进入到详情页面的直播对象
    private LiveBean liveBean;
    //点赞item
    private LiveItemView liveItemView;

    //输入框,表情
    private EditText editView;
    /**
     * Click target that switches between the keyboard and the emoji panel; its listener is
     * registered in findView.
     */
    private LinearLayout commentEmojiLayout;
    //切换表情
    private FrameLayout emojiContainer;
    /**
     * Keyboard height used for the emoji panel. When it is above zero, the panel stays in place
     * and the window switches to ADJUST_NOTHING so the keyboard covers it. At zero, the panel is
     * hidden instead.
     */
    private int emojiLayoutHeight = 0;
    private ImageView emojiButton;

    private EmojiFragment emojiFragment;

    /**
     * Set to this activity in initData and passed to the keyboard helpers.
     */
    private Context activityContext;

    //点赞请求
    private DataHelper praiseUtil;
    private RelativeLayout commentLayout;

    private SharedPreferences preferences;

    /**
     * Always added to the header so later visibility toggles have a view to act on. Its text and
     * icon are only set when the entry had zero comments at build time.
     */
    private TextView emptyCommentView;
    /**
     * Taken from the "memberphoto" extra. Only the value "delete_live_photo" causes an EventBus
     * post when the entry is deleted.
     */
    private String memberPhoto;
    /**
     * The "number" extra (default 0); it is only forwarded inside EventBusDeleteBean on delete.
     */
    private int number;


    @Override
    protected int getContentView() {
        return R.layout.activity_photo_detailed;
    }

    @Override
    protected String setTitle() {
        // Also pushed into headerView as its title in initData.
        return "照片详情";
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        heartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        editView = (EditText) findViewById(R.id.edit_view);
        commentEmojiLayout = (LinearLayout) findViewById(R.id.comment_emoji_layout);
        emojiContainer = (FrameLayout) findViewById(R.id.emoji_content_frame);
        commentLayout = (RelativeLayout) findViewById(R.id.comment_lay);
        //默认

        emojiButton = (ImageView) findViewById(R.id.comment_emoji);
        // Mode flag read as an Integer by toggleEmojiPanel and touchListener. 0 means keyboard
        // mode with the emoji icon shown, and 1 means the emoji panel is open. It must be set
        // before any click or touch, or the unboxing casts fail.
        emojiButton.setTag(0);

        commentEmojiLayout.setOnClickListener(this);
        //获取焦点
        editView.setOnTouchListener(touchListener);
    }

    @Override
    protected void initData() {

        refreshLayout.setColorSchemeResources(R.color.app_theme);

        this.activityContext = this;
        //从列表获取
        liveBean = this.getIntent().getParcelableExtra("bean");
        memberPhoto = getIntent().getStringExtra("memberphoto");
        number = getIntent().getIntExtra("number", 0);
        praiseUtil = new DataHelper();
        adapter = new CommentAdapter2();

        // Must run after the adapter is created, since it ends with adapter.addHeaderView, and
        // after liveBean is read.
        buildHeaderView();
        // ADJUST_RESIZE shrinks the layout so the input bar stays above the soft keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false));
        recyclerView.setAdapter(adapter);

        if (headerView != null) {
            headerView.setTitle(setTitle());
            headerView.setLeftButton(R.drawable.btn_back);
        }

        // refresh=true resets pageIndex, so this asks for page 1. loadLiveDetail then replaces
        // liveBean with the server copy.
        loadComments(true);
        loadLiveDetail();

        emojiFragment = EmojiFragment.newInstance();
        // commitAllowingStateLoss avoids the exception a normal commit throws if the state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.emoji_content_frame, emojiFragment).commitAllowingStateLoss();

    }

    @Override
    protected void setListener() {
        // A tap on the avatar view opens that commenter's profile; a tap anywhere else on the row
        // opens the reply/delete menu for it.
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (v.getId() == R.id.header_iv) {
                    openMemberInfo((CommentBean) adapter.getItem(position));
                } else {
                    showCommentMenu(position);
                }
            }
        });

        // Touching the item praises a photo (type 1) and opens the player for any other type. The
        // praise count is raised locally and shown before the praise request's outcome is known;
        // the result of praiseUtil.praise is not read.
        recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView item, int position, float x, float y) {
                //图片 执行点赞
                if (liveBean.getType() == 1) {
                    liveBean.setHas_praise(true);
                    liveBean.setPraise_count(liveBean.getPraise_count() + 1);

                    praiseUtil.praise(context, liveBean.getScid(), liveBean.getType());
                    item.setPraise(liveBean.getPraise_count(), true);
                    heartView.showHeart(x, y);
                    System.out.println("x=====" + x + "y=======" + y);
                } else {
                    LiveNavigator.openLive(context, liveBean);
                }
            }
        }));


        // Pull to refresh reloads page 1 of the comments and the entry itself. The comment part is
        // skipped if a page request is still running.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(true);
                loadLiveDetail();
            }
        });

        // Asks for the next page. It does nothing while a previous page request is still running.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
    }

    @Override
    public void onClick(View view) {

        // send_btn has no listener registered in this class's findView, so that case only fires if
        // the view's click is routed here some other way.
        switch (view.getId()) {
            case R.id.comment_emoji_layout:
                toggleEmojiPanel();
                break;

            case R.id.send_btn:
                sendComment();
                break;
        }
    }

    /**
     * 构建头部view
     */
    private void buildHeaderView() {
        // Builds one vertical container holding the entry view, a 10dp divider and the
        // empty-comment hint. The whole container is added to the adapter as a single header row
        // above the comments.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);


        liveItemView = new LiveItemView(context);
        // Type 1 is shown as a photo; every other type is shown as a video.
        liveItemView.setViewType(liveBean.getType() == 1 ? MediaType.PHOTO : MediaType.VIDEO, liveBean);
        // The second argument is true when the current user owns the entry.
        liveItemView.setLiveBean(liveBean, liveBean.getMemberid() == MemberBean.getInstance().getMemberid());
        // Integer.MAX_VALUE lines lets the full description show instead of one line.
        liveItemView.setDescSingleLine(Integer.MAX_VALUE);
        liveItemView.setOnEditorListener(new LiveItemView.ItemActionListener() {
            @Override
            public void onDescChanged(LiveBean bean, int position) {
                // A description edit reports result type 2 with the edited bean. The list position
                // is echoed from the incoming intent, or -1 if it was absent. The page stays open.
                Intent result = new Intent();
                result.putExtra("position", getIntent().getIntExtra("position", -1));
                result.putExtra("type", 2);
                result.putExtra("bean", bean);
                setResult(Activity.RESULT_OK, result);
            }

            @Override
            public void onDeleted(int position) {
                // Result type 1 marks a deletion and carries no bean; the activity then finishes.
                Intent result = new Intent();
                result.putExtra("position", getIntent().getIntExtra("position", -1));
                result.putExtra("type", 1);//删除
                setResult(Activity.RESULT_OK, result);
                // Only callers that passed memberphoto="delete_live_photo" also get an EventBus
                // broadcast with number and the deleted bean.
                if (StringUtils.isNotEmpty(memberPhoto)) {
                    if ("delete_live_photo".equals(memberPhoto)) {
                        //发Eventbus 删除数据
                        EventBus.getDefault().post(new EventBusDeleteBean(number, "delete_live_photo", liveBean));
                    }
                }
                finish();
            }

            @Override
            public void onComment(int position) {
                // Null means a plain comment, so the input keeps its text and only focus and the
                // keyboard change.
                replyToComment(null);
            }

            @Override
            public void onPariseNum(int position, int x, int y) {
                //执行点赞
                liveBean.setHas_praise(true);
                // Same praise steps as the touch path, but the heart is placed at the coordinates
                // reported by the item view.
                liveBean.setPraise_count(liveBean.getPraise_count() + 1);
                praiseUtil.praise(context, liveBean.getScid(), liveBean.getType());
                liveItemView.setPraise(liveBean.getPraise_count(), true);
                heartView.showHeart(x, y);
            }
        });
        layout.addView(liveItemView);

        //分割线
        LinearLayout.LayoutParams dividerParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 10));
        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.shape_divider_photo);
        layout.addView(divider, dividerParams);
        //无评论提示
        emptyCommentView = new TextView(context);
        emptyCommentView.setId(R.id.photo_empty_comment);
        // With zero comments, the hint gets an icon, text and a 50dp height centred in the header.
        // Otherwise a bare TextView is added in its place.
        if (liveBean.getComment_count() == 0) {
            Drawable nonewcomment = getResources().getDrawable(R.drawable.none_comment);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            nonewcomment.setBounds(0, 0, nonewcomment.getMinimumWidth(), nonewcomment.getMinimumHeight());
            LinearLayout.LayoutParams getcommentparams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 50));
            getcommentparams.gravity = Gravity.CENTER_HORIZONTAL;

            emptyCommentView.setLayoutParams(getcommentparams);
            emptyCommentView.setText("赶紧成为第一个评论者");
            emptyCommentView.setCompoundDrawables(nonewcomment, null, null, null);
            emptyCommentView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 6));
            emptyCommentView.setGravity(Gravity.CENTER);
            emptyCommentView.setTextColor(Color.parseColor("#888888"));
            layout.addView(emptyCommentView);
        } else {
            layout.addView(emptyCommentView);
        }
        adapter.addHeaderView(layout);
    }

    /**
     * 跳转到用户信息页面
     */
    private void openMemberInfo(CommentBean member) {
        // A new MemberBean is filled with only the commenter's id, avatar and nickname, and passed
        // as "bean". The logged-in singleton is not used.
        MemberBean memberbean = new MemberBean();
        memberbean.setMemberid(member.getMemberid());
        memberbean.setAvatar(member.getAvatar());
        memberbean.setNickname(member.getNickname());
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("bean", memberbean);
        startActivity(intent);
    }

    /**
     * 显示评论Menu
     */
    private void showCommentMenu(int position) {
        // Picks the menu from ownership. The entry owner looking at someone else's comment gets
        // reply and delete (type 0). Anyone looking at their own comment gets delete only (type
        // 1); this includes the owner, since the first branch excludes own comments. Everyone else
        // gets reply only (type 2).
        final CommentBean comment = (CommentBean) adapter.getItem(position);
        MemberBean member = MemberBean.getInstance();
        int type = 0;
        ActionSheetBuilder builder = new ActionSheetBuilder(context);

        if (liveBean.getMemberid() == member.getMemberid() && comment.getMemberid() != member.getMemberid()) {
            builder.setItems("回复评论", "删除评论");
        } else if (comment.getMemberid() == member.getMemberid()) {
            builder.setItems(new CharSequence[]{"删除评论"});
            type = 1;
        } else {
            builder.setItems(new CharSequence[]{"回复评论"});
            type = 2;
        }
        builder.setCancelText("取消");

        // The final copy lets the listener read the type chosen above, since type itself is
        // reassigned.
        final int menuType = type;
        builder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View v, int which) {
                dialog.dismiss();
                if (menuType == 1) {
                    deleteComment(position);
                } else if (menuType == 2) {
                    replyToComment(comment);
                } else {
                    // Only the two-item menu needs `which`: 0 replies and 1 deletes.
                    if (which == 0) {
                        replyToComment(comment);
                    } else if (which == 1) {
                        deleteComment(position);
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * 回复评论
     */
    private void replyToComment(CommentBean comment) {
        if (comment != null) {
            // The input is replaced with a "回复@nickname :" prefix and the cursor is moved to its
            // end, so typing continues after it.
            editView.setText(String.format("回复@%s :", comment.getNickname()));
            editView.setSelection(editView.getText().toString().length());
        }

        //软键盘弹出
        editView.requestFocus();
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state; here it is used to show the keyboard once
        // focus is on the input.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Non-null while a comment page request is in flight. loadComments ignores calls until the
     * response handler sets it back to null.
     */
    private RequestTask commentRequest;
    /**
     * Number of the last requested page. It is pre-incremented when the request is built, so it
     * starts at 1.
     */
    private int pageIndex;

    /**
     * 获取评论列表
     */
    private void loadComments(final boolean refresh) {
        // Example: a refresh sets pageIndex to 0, and ++pageIndex requests page 1. The next
        // load-more then requests page 2. A refresh that arrives while a request is in flight is
        // dropped completely, pageIndex reset included.
        if (commentRequest == null) {
            if (refresh) {
                pageIndex = 0;
            }
            commentRequest = new CommentListRequest() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<CommentBean> object) {
                    onCommentsLoaded(success, message, (ResponseDataBean<CommentBean>) object);
                }

                public void onCommentsLoaded(boolean success, String message, ResponseDataBean<CommentBean> object) {
                    refreshLayout.setRefreshing(false);
                    // More pages are assumed only when a full page comes back. With a limit of 20,
                    // getting 20 items keeps paging, while getting 13 stops it. Any failure also
                    // stops paging.
                    adapter.setHasMore((success && object.getList().size() == object.getLimit()));
                    if (refresh) {
                        // The list is cleared only when the response arrives, so old comments stay
                        // visible during a refresh, and a failed refresh still empties the list.
                        adapter.clear();
                    }
                    if (success) {
                        adapter.addAll(object.getList());
                        // The hint is hidden once any comments arrive; this path never shows it
                        // again.
                        if (emptyCommentView != null && object.getList() != null && object.getList().size() > 0) {
                            emptyCommentView.setVisibility(View.GONE);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // Clearing the guard lets the next refresh or load-more start.
                    commentRequest = null;
                }
            }.loadComments(++pageIndex, liveBean.getScid(), MediaType.PHOTO);
        }
    }

    /**
     * 加载数据
     */
    private void loadLiveDetail() {
        // On success, the server copy replaces liveBean, so later praise and comment counts build
        // on it, and the header view is re-bound. On failure only a toast with the server message
        // is shown.
        new GetPictureRequest() {
            @Override
            public void onFinish(boolean success, String message, Object object) {
                onPictureLoaded(success, message, (LiveBean) object);
            }

            @Override
            public void onPictureLoaded(boolean success, String message, LiveBean bean) {
                if (success && bean != null) {
                    liveBean = bean;
                    liveItemView.setLiveBean(liveBean, liveBean.getMemberid() == MemberBean.getInstance().getMemberid());
                    liveItemView.setFollowBtnVisible();
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.getPicture(liveBean.getScid());
    }

    /**
     * 根据评论数显示或隐藏无评论提示
     */
    public void updateEmptyComment(int data) {
        // Any positive count hides the hint; zero or a negative count shows it.
        if (data > 0) {
            emptyCommentView.setVisibility(View.GONE);
        } else {
            emptyCommentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        // Whitespace-only input is trimmed to empty and rejected with a toast before any request
        // is sent.
        String comment = editView.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show(context, "评论内容不能为空");
            return;
        }

        // The progress HUD stays up until the response, then closes with a success message or a
        // plain dismiss.
        final ProgressHud2 hud = new ProgressHud2(context);
        hud.setMessage("评论中...");
        hud.show();

        new CreateCommentRequest() {
            @Override
            public void onFinish(boolean success, String message, CommentBean object) {
                createCommentSuccess(success, message, (CommentBean) object);
            }

            public void createCommentSuccess(boolean success, String message, CommentBean comment) {
                if (success && comment != null) {
                    hud.dismissWithSuccess("评论成功");
                    //数量更新
                    liveBean.setComment_count(liveBean.getComment_count() + 1);
                    liveItemView.setComment(liveBean.getComment_count(), true);
                    //更新数量 头部
                    updateEmptyComment(liveBean.getComment_count());

                    // The returned comment is put first in the list, matching the newest-first
                    // placement of a fresh post.
                    adapter.add(0, comment);
                    adapter.notifyDataSetChanged();
                    editView.setText("");

                    // Records the updated bean so the caller's list can show the new comment
                    // count.
                    notifyResult();
                    //照片评论次数友盟统计
                    UmengUtil.reportToUmengByType(context,
                            "CommentClickNumber", "CommentClickNumber");
                } else {
                    hud.dismiss();
                    ToastUtil.show(context, message);
                }
            }
        }.createComment(liveBean.getScid(), MediaType.PHOTO, 0L, 0L, comment);
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int position) {
        // The comment id is read when the request is built. Only after success is the row removed
        // and the count lowered; at zero the hint is shown again and the result is recorded for
        // the caller.
        new DeleteCommentRequest() {
            @Override
            public void onFinish(boolean success, String message, String object) {
                deleteSuccess(success, message, (String) object);
            }

            public void deleteSuccess(boolean success, String message, String data) {
                if (success) {
                    adapter.remove(position - 1);//需要排除头部
                    liveBean.setComment_count(liveBean.getComment_count() - 1);
                    liveItemView.setComment(liveBean.getComment_count(), true);

                    if (liveBean.getComment_count() == 0)
                        emptyCommentView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    notifyResult();
                }
            }
        }.deleteComment(((CommentBean) adapter.getItem(position)).getId());
    }

    //点击输入框，按钮才可以显示,touch事件
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.requestFocus();

            if (event.getAction() == MotionEvent.ACTION_UP) {
                //隐藏表情面板
                if (emojiContainer.getVisibility() == View.VISIBLE) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    if ((Integer) emojiButton.getTag() == 1) {
                        if (emojiLayoutHeight <= 0) {
                            setEmojiPanelVisible(false);
                        }
                    }
                    emojiButton.setTag(0);
                    emojiButton.setImageResource(R.drawable.comment_emoji);
                }
            }
            return false;
        }
    };

    //检测 keyboard 弹出和落下,记录键盘高度
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (oldTop != 0) {
                if (top == oldTop) {
                    return;
                }
                emojiLayoutHeight = Math.abs(top - oldTop);
                emojiContainer.getLayoutParams().height = emojiLayoutHeight;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("EMOJI_LAYOUT_HIGHT", emojiLayoutHeight);
                editor.apply();
            }

        }
    };

    /**
     * 根据情况切换虚拟键盘
     */
    private void toggleEmojiPanel() {
        // In mode 0, the keyboard is hidden, the panel is shown and the mode becomes 1. In mode 1,
        // a known keyboard height keeps the panel and uses ADJUST_NOTHING so the keyboard covers
        // it; otherwise the panel is hidden. Either way the mode returns to 0 and the keyboard is
        // toggled up.
        int emojitag = (int) emojiButton.getTag();
        if (emojitag == 0) {
            //执行隐藏键盘动作
            hideKeyboard(activityContext, editView);
            //显示表情
            setEmojiPanelVisible(true);
            //更换为键盘
            emojiButton.setTag(1);
            emojiFragment.showViews();
        } else if (emojitag == 1) {
            //切换回键盘
            if (emojiLayoutHeight > 0) {
                emojiButton.setImageResource(R.drawable.comment_emoji);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                setEmojiPanelVisible(false);
            }
            emojiButton.setTag(0);
            //获取焦点
            editView.requestFocus();
            //弹出键盘
            toggleKeyboard(activityContext, false);
        }
    }

    /**
     * 切换软键盘
     */
    private void toggleKeyboard(Context context, boolean isShow) {
        // isShow only chooses the soft input mode, and the keyboard is toggled in every case.
        // Example: isShow=false with a height of 300 picks ADJUST_NOTHING. With a height of 0,
        // ADJUST_RESIZE is always used.
        if (emojiLayoutHeight > 0) {
            if (isShow) {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so it hides the keyboard for the window that view is
        // attached to.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示扩展的表情面板
     */
    private void setEmojiPanelVisible(boolean visible) {
        // The button icon always shows the other mode: the keyboard icon while the panel is open,
        // and the emoji icon while it is closed.
        if (visible) {
            emojiContainer.setVisibility(View.VISIBLE);
            emojiButton.setImageResource(R.drawable.comment_keyboard);
        } else {
            emojiContainer.setVisibility(View.GONE);
            emojiButton.setImageResource(R.drawable.comment_emoji);
        }
    }

    /**
     * 通知外部
     */
    private void notifyResult() {
        // Same shape as the description-edit result (type 2 with the current bean). setResult only
        // stores the intent, so each call overwrites the last and the caller gets the final one on
        // finish.
        Intent intent = new Intent();
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        intent.putExtra("type", 2);
        intent.putExtra("bean", liveBean);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * 对表情点击事件删除操作
     */
    @Override
    public void onDeleteClick() {
        // Deletes a whole emoji token at the end of the text. Example: "hi[smile]" ends with "]",
        // lastIndexOf("[") is 2, and deleting 2..9 leaves "hi". If the text does not end with "]",
        // or has no "[", one DEL key event is sent so the EditText deletes one character at its
        // cursor as usual. Empty text is left alone.
        String msg = editView.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            if ("]".equals(msg.substring(msg.length() - 1, msg.length()))) {
                int lastindex = msg.lastIndexOf("[");
                if (lastindex == -1) {
                    KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
                    editView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    Editable s = editView.getText();
                    s.delete(lastindex, msg.length());
                }
            } else {
                KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
                editView.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        }
    }

    /**
     * 表情点击的监听
     */
    @Override
    public void onEmojiSelected(Emoji emoji) {
        if (emoji != null) {
            // The emoji name is inserted at the cursor, or appended when there is no selection
            // (index -1).
            int index = editView.getSelectionStart();
            Editable editable = editView.getEditableText();
            if (index < 0)
                editable.append(emoji.getName());
            else
                editable.insert(index, emoji.getName());

            try {
                // The whole text is re-rendered with emoji images after each insert. Failures are
                // only printed, so the plain name stays in the text.
                EmojiUtil.setEmojiText(editView, editView.getText().toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Spannable spanText = editView.getText();
            // The cursor is moved to the end, because the re-render may reset the selection.
            Selection.setSelection(spanText, spanText.length());
        }
    }

    /**
     * 界面再次显示
     */
    @Override
    public void onResume() {
        super.onResume();
        // Posts an EventBusBean with code 98901 and an empty string each time the page comes back
        // to the front.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }
}
