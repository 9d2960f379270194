/*
 * Fragment for a live room's chat area: the message list, the input box and batched praise.
 * initData registers roomListener and joins the room when the LiveBean has a scid. Each room event
 * is posted through handler, then passed on to liveRoomCallback, chatListener and
 * playEventListener when they are set. leaveRoom sends pending praises and unregisters; it runs
 * from switchLiveBean, release and onDestroy, and the joined flag stops a second leave. Likes from
 * sendLike are counted and reported in one request once PRAISE_DELAY passes with no further taps.
 */
package tv.garvoza.play.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.network.NetworkRequest;

import java.util.concurrent.atomic.AtomicInteger;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.api.SendCommentRequest;
import com.valvivio.gift.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.callback.LiveRoomCallback;
import tv.garvoza.play.callback.UserSelectListener;
import tv.garvoza.play.chat.MessageAdapter;
import tv.garvoza.play.listener.PlayEventListener;
import tv.garvoza.play.listener.PlayHostCallback;
import tv.garvoza.play.listener.UserClickListener;
import tv.garvoza.play.request.AddPraiseRequest;
import tv.garvoza.play.service.ImServiceManager;
import tv.garvoza.play.service.ServiceMessageDispatcher;
import tv.garvoza.play.service.callback.RoomEventListener;
import com.valvivio.gift.bean.BaseGiftBean;

/**
 * 直播间聊天区：消息列表、输入框、点赞。进入时加入聊天室，收到的房间事件转给播放页。
 */
public class ChatFragment extends BaseFragment {

    /** 点赞攒够这么久一起上报 */
    private static final long PRAISE_DELAY = 2000L;

    /**
     * Set by the factories or updateLiveBean; its scid is used for joining, leaving, comments and
     * praise reports.
     */
    private LiveBean liveBean;
    private Activity host;
    private PlayHostCallback playHost;

    private RecyclerView listView;
    private View inputLayout;
    private EditText inputView;
    private Button sendButton;
    private MessageAdapter adapter;

    private LiveRoomCallback liveRoomCallback;
    private LiveRoomCallback chatListener;
    private PlayEventListener playEventListener;
    private UserClickListener userClickListener;
    private UserSelectListener userSelectListener;

    /**
     * Running total of likes made through this fragment; unlike pendingPraises, nothing here ever
     * resets it.
     */
    private final AtomicInteger likeCounter = new AtomicInteger();
    /**
     * Likes made since the last report; flushPraises sends this many and resets it to 0.
     */
    private int pendingPraises;
    /**
     * True only between a join in initData and the next leaveRoom, so the unregister and leave run
     * once per join.
     */
    private boolean joined;
    private boolean fromPlay;
    private boolean giftDisabled;
    private boolean redGiftBlocked;
    private boolean turnMode;
    private boolean locked;
    /**
     * Remembered so that initView can apply a visibility that was set before the list view
     * existed.
     */
    private boolean chatVisible = true;
    private int status;
    private MemberBean.FansGroupBean fansGroup;

    /**
     * sendLike posts this with a delay, and each new like cancels and reposts it, so the report
     * goes out only after PRAISE_DELAY with no taps.
     */
    private final Runnable praiseTask = new Runnable() {
        @Override
        public void run() {
            flushPraises();
        }
    };

    /**
     * Each callback reposts its work through handler, so views and listeners are touched on the
     * handler's thread rather than on the caller's thread.
     */
    private final RoomEventListener roomListener = new RoomEventListener() {
        @Override
        public void onRoomInfo(final LiveRoomInfoBean bean) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomCallback != null) liveRoomCallback.onRoomInfo(bean);
                    if (chatListener != null) chatListener.onRoomInfo(bean);
                    if (playEventListener != null) playEventListener.onRoomInfo(bean);
                }
            });
        }

        @Override
        public void onMessage(final MsgBean bean) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The message is added to this fragment's own list before any listener hears
                    // of it.
                    addMessage(bean);
                    if (liveRoomCallback != null) liveRoomCallback.onMessage(bean);
                    if (chatListener != null) chatListener.onMessage(bean);
                    if (playEventListener != null) playEventListener.onMessage(bean);
                }
            });
        }

        @Override
        public void onPraises(final int num) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (playEventListener != null) playEventListener.onLike(num);
                }
            });
        }

        @Override
        public void onGift(final BaseGiftBean bean) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Both checks test the same IMGiftBean type, once fully qualified and once
                    // imported, so a gift of any other BaseGiftBean type reaches none of the
                    // listeners.
                    if (bean instanceof com.valvivio.gift.bean.IMGiftBean) {
                        com.valvivio.gift.bean.IMGiftBean gift = (com.valvivio.gift.bean.IMGiftBean) bean;
                        if (liveRoomCallback != null) liveRoomCallback.onGiftMessage(gift);
                        if (chatListener != null) chatListener.onGiftMessage(gift);
                    }
                    if (bean instanceof IMGiftBean && playEventListener != null) {
                        playEventListener.onGiftReceived((IMGiftBean) bean);
                    }
                }
            });
        }

        @Override
        public void onUserChanged(final UserBean user, final boolean changed, final boolean fromList) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (liveRoomCallback != null) liveRoomCallback.onUserStateChanged(user, changed);
                    if (chatListener != null) chatListener.onUserStateChanged(user, changed);
                    if (playEventListener != null) {
                        // playEventListener hears changed as a join when true and as an update
                        // when false; the other two listeners get the flag as it is.
                        if (changed) {
                            playEventListener.onUserJoin(user);
                        } else {
                            playEventListener.onUserUpdate(user, false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Sets fromPlay; the Activity host stays null on this path.
     */
    public static ChatFragment newInstance(LiveBean liveBean, PlayHostCallback host) {
        ChatFragment fragment = new ChatFragment();
        fragment.liveBean = liveBean;
        fragment.playHost = host;
        fragment.fromPlay = true;
        return fragment;
    }

    /**
     * @param host 观看页或开播页
     */
    public static ChatFragment newInstanceWithPlayHost(LiveBean liveBean, Activity host) {
        // Leaves playHost null and fromPlay false, unlike newInstance.
        ChatFragment fragment = new ChatFragment();
        fragment.liveBean = liveBean;
        fragment.host = host;
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_play_chat;
    }

    @Override
    protected void findView() {
        listView = (RecyclerView) rootView.findViewById(R.id.play_chat_list);
        inputLayout = rootView.findViewById(R.id.play_chat_input_layout);
        inputView = (EditText) rootView.findViewById(R.id.play_chat_input);
        sendButton = (Button) rootView.findViewById(R.id.play_chat_send);
    }

    @Override
    protected void initView() {
        adapter = new MessageAdapter(context, false, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // stackFromEnd keeps a short message list pinned to the bottom, next to the input row.
        layoutManager.setStackFromEnd(true);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        adapter.attachWithClickListener(listView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MsgBean msg = adapter.getMessage(position);
                // Only messages with a positive memberid open a user; taps on other rows are
                // ignored.
                if (msg != null && msg.getMemberid() > 0) {
                    onUserClick(toUser(msg));
                }
            }
        });
        // Applies any visibility set through setChatVisible before the view was created.
        listView.setVisibility(chatVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Without a scid, nothing is registered or joined and joined is left unchanged.
        if (liveBean != null && !TextUtils.isEmpty(liveBean.getScid())) {
            // The listener is registered before joinRoom is called, so it is already in place when
            // the join request goes out.
            ServiceMessageDispatcher.getInstance().addListener(liveBean.getScid(), roomListener);
            ImServiceManager.getInstance().joinRoom(liveBean.getScid());
            joined = true;
        }
    }

    @Override
    protected void setListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action submits; other editor actions return false and get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                    return true;
                }
                return false;
            }
        });
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Copies the sender fields of a chat message into a new UserBean for the click listeners.
     */
    private UserBean toUser(MsgBean msg) {
        UserBean user = new UserBean();
        user.setMemberid(msg.getMemberid());
        user.setNickname(msg.getNickname());
        user.setAvatar(msg.getAvatar());
        user.setLevel(msg.getLevel());
        user.setSex(msg.getSex());
        user.setYtypevt(msg.getYtypevt());
        user.setYtypename(msg.getYtypename());
        user.setScid(msg.getScid());
        return user;
    }

    private void onUserClick(UserBean user) {
        // When both listeners are set, both are notified, userClickListener first.
        if (userClickListener != null) {
            userClickListener.onUserClick(user);
        }
        if (userSelectListener != null) {
            userSelectListener.onUserSelected(user);
        }
    }

    // 消息

    public void addMessage(MsgBean msg) {
        // Messages that arrive before initView has created the adapter are dropped, and so are
        // null messages.
        if (adapter == null || msg == null) {
            return;
        }
        // Scrolls to the last row only when appendMessage returns true.
        if (adapter.appendMessage(msg)) {
            listView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 礼物消息：xxx 送出了 N 个礼物
     */
    public void addGiftMessage(IMGiftBean gift) {
        if (gift == null) {
            return;
        }
        MsgBean msg = new MsgBean();
        // Builds a local message of type 2 from the giver's id and name. Example: amount 3 and
        // giftname X give the content "送出了3个X".
        msg.setMsgType(2);
        msg.setMemberid(gift.getMemberId());
        msg.setNickname(gift.getNickName());
        msg.setContent("送出了" + gift.getAmount() + "个" + gift.getGiftname());
        addMessage(msg);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private void sendComment() {
        final String content = inputView.getText().toString().trim();
        // Input that is only whitespace counts as empty; it shows a toast and sends nothing.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, R.string.play_chat_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        SendCommentRequest request = new SendCommentRequest();
        request.setCallback(new NetworkRequest.ResponseCallback<MsgBean>() {
            @Override
            public void onSuccess(MsgBean msg) {
                // 房间要求绑定手机才能发言：评论没有发出，先绑定
                if (msg != null && msg.getNeedMobile() == 1) {
                    // The response can arrive after the fragment is detached; isAdded keeps the
                    // dialog from being shown then.
                    if (isAdded()) {
                        BindPhoneDialogFragment.newInstance().show(getFragmentManager(), "bind_phone");
                    }
                    return;
                }
                // The returned message is stamped with the current scid before it is added to the
                // list.
                if (msg != null) {
                    msg.setScid(liveBean.getScid());
                    addMessage(msg);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Uses the generic failure text when the response gives no message.
                if (isAdded()) {
                    Toast.makeText(context, TextUtils.isEmpty(msg) ? getString(R.string.play_chat_failed) : msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.sendComment(MemberBean.getInstance(), liveBean, content);
        request.execute();
        // The input is cleared and the keyboard hidden as soon as the request is sent, without
        // waiting for the result.
        inputView.setText("");
        hideKeyboard();
    }

    // 点赞

    public void sendLike() {
        // likeCounter and playEventListener count the like at once; only the report to the server
        // is delayed.
        likeCounter.incrementAndGet();
        pendingPraises++;
        handler.removeCallbacks(praiseTask);
        handler.postDelayed(praiseTask, PRAISE_DELAY);
        if (playEventListener != null) {
            playEventListener.onLike(1);
        }
    }

    private void flushPraises() {
        // Returns when there is nothing to send or no room to send it to; in the second case
        // pendingPraises is left as it is.
        if (pendingPraises <= 0 || liveBean == null) {
            return;
        }
        int praises = pendingPraises;
        // Reset before the request so that likes tapped while it is in flight start a new batch.
        pendingPraises = 0;
        // Example: five taps, each within 2 s of the previous one, lead to one addPraise call with
        // praises = 5. The outcome passed to onFinish is not used.
        new AddPraiseRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, String result) {
            }
        }.addPraise(liveBean.getScid(), 1, praises);
    }

    /**
     * 本场点过的赞
     */
    public AtomicInteger getLikeCounter() {
        // Returns the counter itself, so holders see likes made later.
        return likeCounter;
    }

    /**
     * 点播放区域：输入框打开时收起，否则点赞
     */
    public View.OnClickListener getMessageListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the input row is open, a tap only closes it; while locked, a tap does
                // nothing.
                if (inputLayout != null && inputLayout.getVisibility() == View.VISIBLE) {
                    hideKeyboard();
                } else if (!locked) {
                    sendLike();
                }
            }
        };
    }

    // 输入框

    public void showInput() {
        showInput(null);
    }

    /**
     * @param text 预填的文字，如 "@昵称 "
     */
    public void showInput(String text) {
        if (inputLayout == null) {
            return;
        }
        inputLayout.setVisibility(View.VISIBLE);
        // Empty text keeps whatever is already typed; prefilled text puts the cursor at its end.
        if (!TextUtils.isEmpty(text)) {
            inputView.setText(text);
            inputView.setSelection(text.length());
        }
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it.
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        // Before the view exists this does nothing; after that it both hides the keyboard and
        // collapses the input row.
        if (inputView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
        inputLayout.setVisibility(View.GONE);
    }

    public void onKeyboardChanged(boolean shown, int height) {
        onKeyboardVisibilityChanged(shown, height);
    }

    /**
     * 键盘收起时输入框也收起
     */
    public void onKeyboardVisibilityChanged(boolean shown, int height) {
        if (inputLayout == null) {
            return;
        }
        // A keyboard being shown leaves the input row as it is; only hiding collapses it.
        if (!shown) {
            inputLayout.setVisibility(View.GONE);
        }
        // Example: keyboard shown with height 600 lifts the root view by 600 px; keyboard hidden
        // resets the translation to 0.
        adjustLayout(!shown, shown ? height : 0);
    }

    /**
     * @param reset  恢复原位
     * @param offset 输入框抬起的高度
     */
    public void adjustLayout(boolean reset, int offset) {
        if (rootView != null) {
            // Moves the whole fragment view, list included, through translationY; its layout size
            // does not change.
            rootView.setTranslationY(reset ? 0 : -offset);
        }
    }

    public boolean isTouchInChat(MotionEvent ev) {
        // Returns false whenever the input row is hidden; otherwise raw screen coordinates are
        // tested against the row's global visible rect.
        if (inputLayout == null || inputLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        inputLayout.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    // 显示

    public void setChatVisible(boolean visible) {
        chatVisible = visible;
        if (listView != null) {
            // INVISIBLE rather than GONE keeps the list's space in the layout.
            listView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void toggleVisibility(boolean visible) {
        setChatVisible(visible);
        // Hiding also closes the input; showing does not reopen it.
        if (!visible) {
            hideKeyboard();
        }
    }

    public void fadeRootView(boolean show) {
        if (rootView != null) {
            // Animates alpha only; the view's visibility is not changed, even at alpha 0.
            rootView.animate().alpha(show ? 1f : 0f).setDuration(200).start();
        }
    }

    public void onControlsVisibilityChanged(boolean visible) {
        setChatVisible(visible);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Locking hides the list and makes play-area taps skip sendLike; unlocking shows the list
        // again.
        setChatVisible(!locked);
    }

    public void onLockChanged(boolean locked) {
        setLocked(locked);
    }

    // 播放页的通知

    public void onUploadFinished() {
        onRecordUploaded();
    }

    /**
     * 录屏发布后在聊天区提示
     */
    public void onRecordUploaded() {
        // Local notice of type 3; no sender fields are set, so tapping it opens no user.
        MsgBean msg = new MsgBean();
        msg.setMsgType(3);
        msg.setContent("录屏已发布");
        addMessage(msg);
    }

    /**
     * 开播页的直播状态
     */
    public void updateStatus(int status) {
        this.status = status;
    }

    public void updateLiveBean(LiveBean liveBean) {
        // Replaces the bean without leaving or joining any room.
        this.liveBean = liveBean;
    }

    /**
     * 轮播切到下一个主播：换聊天室，清空消息
     */
    public void switchLiveBean(LiveBean next) {
        // leaveRoom must run before liveBean changes, because it unregisters with the old scid.
        leaveRoom();
        liveBean = next;
        // A new adapter drops the old room's messages; before initView there is no adapter to
        // replace.
        if (adapter != null) {
            adapter = new MessageAdapter(context, false, false);
            listView.setAdapter(adapter);
        }
        // Rejoins using the new bean's scid.
        initData();
    }

    public void setFansGroup(MemberBean.FansGroupBean group) {
        this.fansGroup = group;
    }

    public void setFromPlay(boolean fromPlay) {
        this.fromPlay = fromPlay;
    }

    public void setGiftDisabled(boolean disabled) {
        this.giftDisabled = disabled;
    }

    public void setRedGiftBlocked(boolean blocked) {
        this.redGiftBlocked = blocked;
    }

    public void setTurnMode(boolean turnMode) {
        this.turnMode = turnMode;
    }

    public void setLiveRoomCallback(LiveRoomCallback callback) {
        this.liveRoomCallback = callback;
    }

    public void setChatListener(LiveRoomCallback listener) {
        this.chatListener = listener;
    }

    public void setPlayEventListener(PlayEventListener listener) {
        this.playEventListener = listener;
    }

    public void setUserClickListener(UserClickListener listener) {
        this.userClickListener = listener;
    }

    public void setUserClickListener(UserSelectListener listener) {
        this.userSelectListener = listener;
    }

    public void setUserSelectListener(UserSelectListener listener) {
        this.userSelectListener = listener;
    }

    private void leaveRoom() {
        // Cancels the delayed task and sends any pending likes now, while liveBean still names the
        // room they belong to.
        handler.removeCallbacks(praiseTask);
        flushPraises();
        // Skipped when initData never joined.
        if (joined && liveBean != null) {
            ServiceMessageDispatcher.getInstance().removeListener(liveBean.getScid(), roomListener);
            ImServiceManager.getInstance().leaveRoom();
            joined = false;
        }
    }

    /**
     * 离开直播间
     */
    public void release() {
        leaveRoom();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // When release ran earlier, this second leaveRoom finds joined false and pendingPraises at
        // 0 (unless new likes came in), so it does nothing.
        leaveRoom();
        super.onDestroy();
    }
}
