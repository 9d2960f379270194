/*
 * Runs the comment input bar: an edit box, a send button, and an emoji panel (an EmojiFragment)
 * that takes turns with the soft keyboard. A KeyboardWatcher works out whether the keyboard is
 * showing from the window's visible height. When the keyboard goes away it hides the send bar,
 * unless the emoji panel is open or a switch is pending. The emoji button's tag records the mode,
 * and openInput, closeInput and toggleEmojiPanel keep it in step with the panel. sendComment
 * builds request params from the reply state and the host checks, posts them through
 * CommentManager, and on a successful response may hand a locally built comment to onCommentAdded.
 */
package com.yixia.comment.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.bean.event.UIKeyboardDidChangeEventBean;
import com.yixia.base.network.NetworkRequest;
import com.yixia.comment.request.CommentManager;
import com.yixia.comment.CommentSdk;
import com.yixia.comment.R;
import com.yixia.comment.bean.paramsBean.YXAddCommentParamsBean;
import com.yixia.comment.bean.paramsBean.YXCommentInfoGenerateBean;
import com.yixia.comment.bean.responseBean.YXAddCommentReponseBean;
import com.yixia.comment.bean.responseBean.YXCommentBaseBean;
import com.yixia.comment.bean.responseBean.YXCommentBean;
import com.yixia.comment.listener.CommentActionListener;
import com.yixia.comment.share.ShareHost;
import com.yixia.comment.util.DisplayUtils;
import com.yixia.comment.util.Logger;
import com.yixia.comment.util.StringUtils;
import com.yixia.comment.view.comment.YXCommentListItemReplylistView;
import com.yixia.comment.view.emoji.EmojiFragment;
import com.yixia.comment.view.emoji.EmojiItem;
import com.yixia.comment.view.emoji.EmojiParser;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论输入控制
 */
public abstract class CommentInputController implements EmojiFragment.OnEmojiSelectedListener {

    private LinearLayout emojiLayout;
    private EditText inputEdit;
    private ImageView emojiButton;
    private FrameLayout emojiContainer;
    private EmojiFragment emojiFragment;
    private TextView sendButton;

    private View rootView;
    private Activity activity;
    private YXCommentInfoGenerateBean commentInfo;
    private LinearLayout sendBar;
    private YXCommentListItemReplylistView replyListView;

    /**
     * Read by toggleEmojiPanel and toggleKeyboard to choose the soft input mode; a positive value
     * selects the no-resize path.
     */
    private int keyboardHeight = 0;
    /**
     * Set when moving from keyboard to emoji panel so that the keyboard-hide layout pass does not
     * hide the send bar; cleared by the reverse toggle, or 200 ms after setSendBarVisible sees it
     * set.
     */
    private boolean emojiSwitching;
    private boolean keyboardAdjustEnabled;
    /**
     * Comment being replied to; read only when the reply list view is visible at send time, and
     * dropped otherwise.
     */
    private YXCommentBaseBean replyTarget;
    /**
     * Asked before each send with action code 3; a false return cancels the send.
     */
    private CommentActionListener sendInterceptor;
    /**
     * Host hooks for stay time, current time and a final allow check; when null those params are
     * left unset and no check runs.
     */
    private ShareHost commentChecker;

    /**
     * The activity must be a FragmentActivity because initViews casts it to add the emoji
     * fragment, and root must contain every view that is looked up by id.
     */
    public CommentInputController(Activity activity, View root, YXCommentInfoGenerateBean commentInfo, ShareHost checker) {
        this.rootView = root;
        this.activity = activity;
        this.commentInfo = commentInfo;
        this.commentChecker = checker;
        // Registers a global layout listener on the content frame; that listener, not a field, is
        // what keeps the watcher reachable.
        new KeyboardWatcher(activity);
        initViews();
    }

    public void setCommentInfo(YXCommentInfoGenerateBean commentInfo) {
        this.commentInfo = commentInfo;
    }

    public void setReplyListView(YXCommentListItemReplylistView replyListView) {
        this.replyListView = replyListView;
    }

    public void setSendInterceptor(CommentActionListener sendInterceptor) {
        this.sendInterceptor = sendInterceptor;
    }

    public void setReplyTarget(YXCommentBaseBean replyTarget) {
        this.replyTarget = replyTarget;
    }

    /**
     * Looks up the views, attaches the emoji fragment, and makes every view under the background
     * area close the input when it is touched.
     */
    private void initViews() {
        emojiLayout = (LinearLayout) rootView.findViewById(R.id.yxcomment_emoji_layout);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_view);

        // 表情
        emojiContainer = (FrameLayout) rootView.findViewById(R.id.yxcomment_emoji_content_frame);
        emojiButton = (ImageView) rootView.findViewById(R.id.yxcomment_emoji);
        // Tag 0 means keyboard mode and 1 means emoji mode; the tag is read back with an Integer
        // cast.
        emojiButton.setTag(0);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        emojiFragment = EmojiFragment.newInstance();
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(R.id.yxcomment_emoji_content_frame, emojiFragment).commitAllowingStateLoss();
        emojiFragment.setListener(this);

        // 输入栏
        sendButton = (TextView) rootView.findViewById(R.id.yxcomment_send_btn);
        sendBar = (LinearLayout) rootView.findViewById(R.id.yxcomment_list_send_commnt_ll);

        // 输入层背景，触摸则关闭输入
        bindTouchToHide(rootView.findViewById(R.id.yxcomment_fragment_list_area_0));

        bindListeners();
    }

    private void bindListeners() {
        emojiLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                toggleEmojiPanel();
            }
        });

        inputEdit.addTextChangedListener(new InputTextWatcher());
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                sendComment();
            }
        });

        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Releasing back while the bar is shown closes the input and consumes the key, so
                // the default back handling does not run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && isSendBarVisible()) {
                    closeInput();
                    consumed = true;
                }
                return consumed;
            }
        });

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only editor action id 4 sends; the cursor is first moved to the end.
                boolean isDown = (actionId == 4);
                if (isDown) {
                    inputEdit.setSelection(inputEdit.getText().length());
                    sendComment();
                }

                return isDown;
            }
        });
    }

    /**
     * Switches between emoji panel and keyboard based on the button tag.
     */
    private void toggleEmojiPanel() {
        final int emojiTag = (Integer) emojiButton.getTag();
        // From keyboard mode: mark the switch as pending, hide the keyboard, then show the panel,
        // which appears 100 ms later.
        if (emojiTag == 0) {
            emojiSwitching = true;
            hideKeyboard(activity, inputEdit);
            setEmojiPanelVisible(true);
            emojiButton.setTag(1);
            emojiFragment.showViews();
        } else if (emojiTag == 1) {
            // With a recorded keyboard height the panel stays and the window stops resizing, so
            // the returning keyboard overlays it; otherwise the panel is hidden first.
            if (keyboardHeight > 0) {
                emojiButton.setImageResource(R.drawable.yxcomment_biaoqing_img);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                setEmojiPanelVisible(false);
            }
            emojiButton.setTag(0);
            // toggleSoftInput flips the keyboard state, so this brings back the keyboard hidden by
            // the other branch.
            toggleKeyboard(activity, false);
            emojiSwitching = false;
        }
    }

    /**
     * 切换键盘
     *
     * @param forceResize 有键盘高度时是否调整窗口大小
     */
    public void toggleKeyboard(Activity activity, boolean forceResize) {
        // Resize mode is used when no keyboard height is known or when forceResize is set;
        // otherwise no-resize. The toggle flips the current state, so two calls return the
        // keyboard to where it was.
        if (keyboardHeight > 0) {
            if (forceResize) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        } else {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Showing is delayed 100 ms while hiding is immediate, and the button icon changes together
     * with the panel.
     */
    private void setEmojiPanelVisible(boolean visiable) {
        if (visiable) {
            emojiContainer.postDelayed(new Runnable() {
                public void run() {
                    emojiContainer.setVisibility(View.VISIBLE);
                    emojiButton.setImageResource(R.drawable.yxcomment_jianpan_img);
                }
            }, 100);
        } else {
            emojiContainer.setVisibility(View.GONE);
            emojiButton.setImageResource(R.drawable.yxcomment_biaoqing_img);
        }
    }

    /**
     * Deletes at the end of the text, not at the cursor. If the text ends with ']', everything
     * from the last '[' onward is removed in one step, e.g. 'hi[smile]' becomes 'hi'. Otherwise,
     * or if there is no '[', a DEL key press is simulated. Empty text is left unchanged.
     */
    @Override
    public void onDeleteClick() {
        String content = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            if ("]".equals(content.substring(content.length() - 1, content.length()))) {
                int start = content.lastIndexOf("[");
                if (start == -1) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
                } else {
                    inputEdit.getText().delete(start, content.length());
                }
            } else {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                inputEdit.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        }
    }

    /**
     * Inserts the emoji text at the cursor, or appends it when there is no selection (start below
     * 0). It then re-renders the whole text through EmojiParser and moves the cursor to the end. A
     * null emoji is ignored.
     */
    @Override
    public void onEmojiClick(EmojiItem emoji) {
        if (emoji != null) {
            int index = inputEdit.getSelectionStart();
            Editable editable = inputEdit.getEditableText();
            if (index < 0) {
                editable.append(emoji.getText());
            } else {
                editable.insert(index, emoji.getText());
            }

            try {
                EmojiParser.parse(inputEdit, inputEdit.getText().toString(), activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CharSequence ss = inputEdit.getText();
            Spannable spanText = (Spannable) ss;
            Selection.setSelection(spanText, ss.length());
        }
    }

    /**
     * Sends the trimmed text as a new comment, or as a reply when the reply list is visible.
     */
    private void sendComment() {
        // An exception from the interceptor is printed and the send continues.
        try {
            if (sendInterceptor != null && !sendInterceptor.onActionTouch(sendButton, 3)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whitespace-only input is trimmed to empty and nothing is sent.
        final String contents = inputEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(contents)) {
            // The input is cleared and closed before the params are built and the request is made.
            inputEdit.setText("");
            closeInput();

            final YXAddCommentParamsBean params = new YXAddCommentParamsBean();
            // Type is 1 when the reply list is visible and 0 otherwise, and the reply target is
            // carried only in the first case.
            int replyTargetSize = 0;
            if (replyListView.getVisibility() == View.VISIBLE) {
                replyTargetSize = 1;
                if (replyTarget != null) {
                    params.setCommentId(replyTarget.getId());
                    params.setToMemberId("" + replyTarget.getMemberId());
                }
            } else {
                replyTarget = null;
            }

            params.setType(replyTargetSize);
            params.setContents(contents);
            params.setYxCommentCreateInfo(commentInfo);

            if (commentChecker != null) {
                params.setStayTimeMs(commentChecker.getStayTimeMs(activity));
                params.setCurrentTimeSeconds(commentChecker.getCurrentTimeSeconds(activity));
                // An empty id is passed when there is no reply target.
                String commentId = replyTarget != null ? replyTarget.getId() : "";
                boolean isAllowSend = commentChecker.isCommentAllowed(contents, commentId);
                if (!isAllowSend) {
                    Logger.log("isCommentAllowSend false....return");
                    return;
                }
            }

            CommentManager.getInstance().addComment(params,
                    new NetworkRequest.ResponseCallback<YXAddCommentReponseBean>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSuccess(YXAddCommentReponseBean response) {
                            Logger.log("sendComment success:" + response);
                            // Only a response whose immediate-display flag equals "1" produces a
                            // local comment, built with the returned id and the sent type and
                            // contents.
                            if (response != null) {
                                // 直接显示
                                if (response.isShowImmediately().equals("1")) {
                                    addLocalComment(response.getId(), params.getType(), params.getContents());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Failures show the server message as a toast unless it is empty.
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * A true value of visible hides the send bar and false shows it.
     */
    public void setSendBarVisible(boolean visible, int keyboardHeight) {
        if (sendBar != null) {
            // A pending emoji switch is cleared 200 ms later, so layout passes during that window
            // still see it set.
            if (emojiSwitching) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emojiSwitching = false;
                    }
                }, 200);
            }
            sendBar.setVisibility(visible ? View.GONE : View.VISIBLE);
            // 调整布局
            if (keyboardAdjustEnabled) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // When visible, margin = -(real screen height - display height); for example 2340
                // and 2200 give -140. Otherwise it is 0.
                params.bottomMargin = visible
                        ? -(DisplayUtils.getRealScreenHeight(activity) - DisplayUtils.getDisplayMetrics(activity).heightPixels) : 0;
            }
        }
    }

    /**
     * emoji面板打开或正在切换时，忽略调整布局
     */
    public void updateSendBar(boolean visible, int keyboardHeight) {
        // KeyboardWatcher calls this with true when the keyboard hides, so the send bar disappears
        // with the keyboard.
        if (emojiContainer.getVisibility() != View.VISIBLE && !emojiSwitching) {
            setSendBarVisible(visible, keyboardHeight);
        }
    }

    public boolean isSendBarVisible() {
        return sendBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Leaves emoji mode first if it is active, shows the send bar and toggles the keyboard. It
     * then focuses the edit box and requests the keyboard explicitly. A non-empty replyTargetText
     * is appended to the existing text, with the cursor placed after it.
     */
    public void openInput(String replyTargetText) {
        if ((Integer) emojiButton.getTag() == 1) {
            toggleEmojiPanel();
        }
        // false shows the send bar.
        setSendBarVisible(false, 0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) inputEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEdit, 0);

        if (!TextUtils.isEmpty(replyTargetText)) {
            inputEdit.append(replyTargetText);
            inputEdit.setSelection(inputEdit.getText().length());
        }
    }

    /**
     * Hides the panel at once and resets the tag to keyboard mode, then hides the bar and the
     * keyboard.
     */
    public void closeInput() {
        if (emojiContainer.getVisibility() == View.VISIBLE) {
            setEmojiPanelVisible(false);
            emojiButton.setTag(0);
        }
        setSendBarVisible(true, 0);
        hideKeyboard(activity, inputEdit);
    }

    private void addLocalComment(String resId, int type, String contents) {
        YXCommentBean bean = buildComment(resId, type, contents);
        onCommentAdded(bean);
    }

    /**
     * Receives the locally built comment from the send success callback.
     */
    protected abstract void onCommentAdded(YXCommentBean comment);

    /**
     * Fills id, type and contents, then author fields from the SDK user info and content fields
     * from commentInfo, stamping the device time in milliseconds. Any exception while reading
     * these is printed, and the partly filled bean is still returned.
     */
    private YXCommentBean buildComment(String resId, int type, String contents) {
        final YXCommentBean bean = new YXCommentBean();
        bean.setId(resId);
        bean.setType(type);
        bean.setContents(contents);
        try {
            if (CommentSdk.getInstance().getUserInfo() != null) {
                bean.setAvatar(CommentSdk.getInstance().getUserInfo().getAvatar());
                bean.setNickName(CommentSdk.getInstance().getUserInfo().getNickName());
                bean.setMemberId(StringUtils.parseLongOrZero(CommentSdk.getInstance().getUserInfo().getMemberId()));
            }
            bean.setCreateTimeStamp(System.currentTimeMillis());
            if (commentInfo != null) {
                bean.setContentId(commentInfo.getContentId());
                bean.setAuthorId(commentInfo.getAuthorId());
                bean.setSort(commentInfo.getSort());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }

    /**
     * 根据是否有内容更新发送按钮状态
     */
    private void updateSendButton(CharSequence s) {
        // Whitespace-only text counts as empty: the button turns to the first colour and stops
        // taking clicks.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
            sendButton.setTextColor(activity.getResources().getColor(R.color.yxcomment_send_btn_color_0));
            sendButton.setClickable(false);
        } else {
            sendButton.setTextColor(activity.getResources().getColor(R.color.yxcomment_send_btn_color_1));
            sendButton.setClickable(true);
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.requestFocus();
            if (event.getAction() == MotionEvent.ACTION_UP && emojiContainer.getVisibility() == View.VISIBLE) {

            }
            return false;
        }
    };

    /**
     * Walks the view tree recursively. Each view that is not an EditText gets a touch listener
     * that closes the input and consumes the touch while the send bar is shown; when the bar is
     * hidden, touches pass through. setOnTouchListener replaces any listener the view already had.
     */
    private void bindTouchToHide(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean consumed = false;
                    if (isSendBarVisible()) {
                        closeInput();
                        consumed = true;
                    }
                    return consumed;
                }
            });
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                bindTouchToHide(innerView);
            }
        }
    }

    /**
     * Treats the keyboard as shown or hidden by comparing the window's visible height with the
     * root view height on every global layout pass.
     */
    private class KeyboardWatcher {
        private View chatView;
        private boolean keyboardShown;
        private RelativeLayout.LayoutParams chatParams;
        private int lastHeight;

        /**
         * With no chat view found, checkKeyboard returns at once and the watcher never reacts.
         */
        private KeyboardWatcher(Activity activity) {
            FrameLayout contentFl = (FrameLayout) activity.findViewById(android.R.id.content);
            chatView = rootView.findViewById(R.id.yxcomment_chat_rl);
            contentFl.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            checkKeyboard();
                        }
                    });

            if (chatView != null) {
                chatParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
            }
        }

        private void checkKeyboard() {
            if (chatView == null) {
                return;
            }

            int height = visibleHeight();
            // lastHeight starts at 0, so the first pass always evaluates; later passes act only
            // when the visible height has changed.
            if (height != lastHeight) {
                int heightDiff = chatView.getRootView().getHeight() - height;
                // The keyboard counts as shown when it covers more than a quarter of the root.
                // Root 2000 and visible 1200 give 800 > 500, so a SHOW event with the visible
                // height is posted. Visible 1900 gives 100, so updateSendBar hides the bar.
                if (heightDiff > (chatView.getRootView().getHeight() / 4)) {
                    EventBus.getDefault().post(new UIKeyboardDidChangeEventBean(UIKeyboardDidChangeEventBean.Action.SHOW, height));
                    keyboardShown = true;
                } else {
                    updateSendBar(true, 0);
                    keyboardShown = false;
                }

                chatView.requestLayout();

                lastHeight = height;
            }
        }

        /**
         * Height of the window area not covered by system decorations or the keyboard.
         */
        private int visibleHeight() {
            Rect fullRect = new Rect();
            chatView.getWindowVisibleDisplayFrame(fullRect);
            return fullRect.bottom - fullRect.top;
        }
    }

    /**
     * 监听输入框变化
     */
    class InputTextWatcher implements TextWatcher {
        /**
         * Text captured in beforeTextChanged, checked against the limit afterwards.
         */
        private CharSequence temp = "";
        private final int maxLength = 300;
        private CharSequence lastToastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
            updateSendButton(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSendButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Toasts when the captured text reaches 300 characters. lastToastText suppresses a
                // repeat only for identical text, so each further edit at that length toasts
                // again. Exceptions are ignored.
                if (!TextUtils.isEmpty(temp) && !temp.toString().equals(lastToastText.toString()) && temp.length() >= maxLength) {
                    lastToastText = temp.toString();
                    Toast.makeText(activity, activity.getResources().getString((R.string.yxcomment_comment_input_max_toast)), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }
    }

}
