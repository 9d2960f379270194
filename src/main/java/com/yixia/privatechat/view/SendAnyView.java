/*
 * Provides the message input bar of a private chat, switching among text entry, a voice record
 * button, an expression panel, a "more" menu (album, camera, gift) and a gift panel, and turning
 * each kind of input into a message. The constructors inflate the layout, configure the shared
 * ImagePicker, snapshot the sender's profile from MemberBean and then wire every listener, in that
 * order. Panel visibility is shared state that the to*View methods, goneALLView and
 * setMoreViewGone each rewrite, and the host learns of panel changes through the listeners it
 * registers. The host must call setActivity and setUserId, and forward onActivityResult and
 * onDestroy. Every outgoing message is first stored through DaoBiz in a sending state and then
 * delivered by DaoBiz, AudioUploadFileRequest or PicUploader.
 */
package com.yixia.privatechat.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.ExpressionAdapter;
import com.yixia.privatechat.bean.AudioJson;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.fragment.ChatListFragment;
import com.yixia.privatechat.network.AudioUploadFileRequest;
import com.yixia.privatechat.network.MemberInfoRequest;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.privatechat.util.AudioRecorderUtil;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.LevelLimit;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.util.PremissionUtil;
import com.yixia.privatechat.util.PrivateBitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.listener.VisibilityChangedListener;
import tv.garvoza.play.service.PicUploader;

/**
 * A LinearLayout that inflates send_any_layout into itself; every child reference is looked up
 * once in initView and reused by all other methods.
 */
public class SendAnyView extends LinearLayout {

    /**
     * Host activity, null until setActivity is called; the album and camera taps use it to start
     * activities, so they need it set first.
     */
    Activity activity;

    /**
     * Request code for the album picker; onActivityResult only treats a result as an album pick
     * when its requestCode equals this value.
     */
    public static int IMAGE_PICKER = 996;
    LinearLayout more_menu_layout;
    SendGiftsView sendGiftsView;
    SendExpressionView expression_layout;
    /**
     * Called with the tapped view or null whenever the more menu or the expression panel is
     * opened, so the host can react to the panel area appearing.
     */
    View.OnClickListener showMoreViewListener;
    /**
     * Called with a null view when panels close, for example on an edit-field touch, on a touch on
     * this layout while a panel is open, or when the gift view becomes invisible.
     */
    View.OnClickListener closeMoreViewListener;
    /**
     * Sender profile copied from MemberBean; it is only built while null, so it stays the values
     * read during construction.
     */
    UserBean myUserBean;
    View.OnClickListener onEditClick;
    View.OnClickListener onExpressionClick;
    View.OnClickListener onMoreClick;
    /**
     * Set through setLiveVideoRomm; it blocks voice input and selects which analytics category the
     * picture and voice events use.
     */
    boolean isLiveVideoRoom = false;
    /**
     * One-shot flag raised by each touch on the edit field and cleared by the next
     * afterTextChanged, so only the first text change after a touch re-renders the text.
     */
    boolean isEditTouch = false;
    /**
     * All three constructors run the same sequence; clickListener must come after initView because
     * it dereferences the views found there.
     */
    public SendAnyView(Context context) {
        super(context);
        initView(context);
        initData();

        clickListener();
    }

    public SendAnyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
        initData();
        clickListener();
    }

    public SendAnyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
        initData();
        clickListener();
    }
    /**
     * Each id must exist in send_any_layout, otherwise findViewById yields null and the listener
     * setup in clickListener throws.
     */
    public void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.send_any_layout, this);
        to_audio_iv =  (ImageView) findViewById(R.id.to_audio_iv);
        to_msg_iv = (ImageView) findViewById(R.id.to_msg_iv);
        to_more_iv = (ImageView)findViewById(R.id.to_more_iv);
        to_expression_iv= (ImageView)findViewById(R.id.to_expression_iv);
        edit_chat = (EditText)findViewById(R.id.edit_chat);
        recordButton = (AudioRecordButton) findViewById(R.id.recordButton);
        menu_picture_ll = (LinearLayout)findViewById(R.id.menu_picture_ll);
        menu_photo_ll = (LinearLayout)findViewById(R.id.menu_photo_ll);
        menu_gift_ll = (LinearLayout)findViewById(R.id.menu_gift_ll);
        more_menu_layout = (LinearLayout)findViewById(R.id.more_menu_layout);

        sendGiftsView = (SendGiftsView)findViewById(R.id.sendGiftsView);
        expression_layout = (SendExpressionView)findViewById(R.id.expression_layout);
    }
    /**
     * ImagePicker is a process-wide singleton, so these settings (no camera tile, no cropping, at
     * most 9 selected images) also apply to any other screen that opens the picker.
     */
    public void initData()
    {
        //图片选择器配置
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
        initUserBean();
    }
    /**
     * Returns the content_view child from the inflated layout, or null if the layout has none.
     */
    public View getContentView()
    {
        return findViewById(R.id.content_view);
    }

    /**
     * Does nothing once myUserBean exists, so the sender name, avatar, VIP flag and level are
     * fixed at their values when the view was created.
     */
    private void initUserBean() {
        MemberBean memberBean = MemberBean.getInstance();
        if (myUserBean == null) {
            myUserBean = new UserBean();
            myUserBean.setUserID(memberBean.getMemberid());
            myUserBean.setUserName(memberBean.getNickname());
            myUserBean.setUserHeadUrl(memberBean.getAvatar());
            myUserBean.setVip(memberBean.getYtypevt());
            myUserBean.setLevel(memberBean.getLevel());
        }
    }

    /**
     * Fetches the peer's profile asynchronously and, on success, stores the user through DaoBiz; a
     * focus value of 1 or 2 is stored as RELATION_FRIENDS and any other value, such as 0, as
     * RELATION_NOATTENTON.
     */
    private void getMemberInfo(final long userId) {
        new MemberInfoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errorStr, MemberBean memberBean) {
                if (isSuccess) {
                    DaoBiz.insertUser("" + memberBean.getMemberid(), memberBean.getNickname(),
                            memberBean.getIsfocus() != 1 && memberBean.getIsfocus() != 2 ?
                                    MsgTypeUtil.RELATION_NOATTENTON : MsgTypeUtil.RELATION_FRIENDS,
                            memberBean.getAvatar(), memberBean.getYtypevt(), memberBean.getLevel());

                    SendAnyView.this.initUserBean();
                }
            }
        }.start(userId, 0);
    }
    ImageView to_audio_iv;
    ImageView to_msg_iv;
    ImageView to_more_iv;
    ImageView to_expression_iv;
    EditText edit_chat;

    AudioRecordButton recordButton;
    LinearLayout menu_picture_ll;
    LinearLayout menu_photo_ll;
    LinearLayout menu_gift_ll;

    /**
     * Peer user id; it stays 0 until setUserId is called, and sendMessageToService refuses to send
     * while it is 0.
     */
    long other_user_id;
    public void clickListener()
    {
        // Returning false lets the EditText still handle the touch itself (focus, cursor,
        // keyboard); panels are hidden without hiding the soft keyboard, so typing can start right
        // away.
        edit_chat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isEditTouch = true;
                if (closeMoreViewListener != null)
                    closeMoreViewListener.onClick(null);
                if (onEditClick != null)
                    onEditClick.onClick(null);
                goneALLViewWithOutSoftKey();
                userTouchEditText();
                return false;
            }
        });
        // Only IME_ACTION_SEND is handled and consumed by returning true; any other action returns
        // false so the EditText's default handling runs. After sending, the peer's profile is
        // refreshed.
        edit_chat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOK = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessageToService();
                    getMemberInfo(other_user_id);
                    isOK = true;
                }
                return isOK;
            }
        });
        edit_chat.addTextChangedListener(new TextWatcher() {
            String beforeStr = null;
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeStr = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The flag is cleared before setEditText runs, because replacing the text fires this
            // watcher again; with the flag already false that second call returns at once instead
            // of recursing.
            public void afterTextChanged(Editable editable) {
                if(editable == null)
                    return ;
                if(!isEditTouch)
                    return ;
                isEditTouch = false;
                // The selection is read before the text is replaced and restored afterwards, so
                // the cursor stays where the user had it after the expression tags are re-rendered
                // as images.
                int selectionStart = edit_chat.getSelectionStart();
                int selectionEnd = edit_chat.getSelectionEnd();
                setEditText(editable.toString());
                edit_chat.setSelection(selectionStart, selectionEnd);
            }
        });

        //点击语音
        to_audio_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In a live video room voice mode is refused with a toast and the bar stays in its
                // current mode.
                if (isLiveVideoRoom) {
                    ToastUtil.show(getContext(), "直播中无法使用语音");
                } else {
                    toAudioView();
                }
            }
        });
        to_msg_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toMsgView(true);
            }
        });
        to_more_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                toMoreView(v);
            }
        });
        to_expression_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toExpression();
            }
        });
        //点击相册
        menu_picture_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A true result from LevelLimit.levelLimit aborts the tap, so nothing is reported
                // and the picker is not opened.
                if (LevelLimit.levelLimit(getContext())) {
                    return;
                }
                // The same picture event is reported under a different category depending on
                // whether the chat sits in a live video room.
                if (isLiveVideoRoom) {
                    UmengUtil.reportToUmengByType(getContext(), "LiveIMSent",
                            "IMListSentPicture");
                } else {
                    UmengUtil.reportToUmengByType(getContext(), "IMListSend",
                            "IMListSentPicture");
                }
                Intent intent = new Intent(getContext(), ImageGridActivity.class);
                // The picked images come back through the host activity's onActivityResult with
                // IMAGE_PICKER, which the host must forward to this view's onActivityResult.
                activity.startActivityForResult(intent, IMAGE_PICKER);

            }
        });
        //点击拍照
        menu_photo_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LevelLimit.levelLimit(getContext())) {
                    return;
                }
                // When requestCameraPremission returns false the tap ends here, and the camera
                // only opens on a later tap.
                boolean result = PremissionUtil.requestCameraPremission(activity);
                if (!result)
                    return;
                ImagePicker picker = ImagePicker.getInstance();

                // Request code 1001 is the value onActivityResult checks before reading the
                // picker's captured image file.
                picker.takePicture(activity, 1001);

            }
        });
        //点击礼物
        menu_gift_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                toGiftView();
            }
        });


        //发送语音按键
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            // The audio message is stored first with a sending state; a message id of 0 means the
            // insert gave no id and nothing is uploaded. The seconds value is truncated, so a 3.8
            // s recording is stored and sent as 3.
            public void onFinished(float seconds, String filepath) {
                if (isLiveVideoRoom) {
                    UmengUtil.reportToUmengByType(getContext(), "LiveIMSent",
                            "IMListSentVoice");
                } else {
                    UmengUtil.reportToUmengByType(getContext(), "IMListSend",
                            "IMListSentVoice");
                }
                // Static flag read by the chat list so it scrolls to the newest message after this
                // insert.
                ChatListFragment.isWillScrollEnd = true;
                final int msgID = DaoBiz.getMsgID(DaoBiz.insertAudio("" + other_user_id, filepath,(int)seconds,
                        "" + myUserBean.getUserID(), MsgTypeUtil.MSG_RECEIVER_ALERADY_PLAYER, MsgTypeUtil.MSG_SENDING, null));
                if (msgID != 0) {
                    new AudioUploadFileRequest() {
                        @Override
                        public void onFinish(boolean isSuccess, String errorStr, String urlStr) {
                            // On success the stored message is updated with a JSON holding the
                            // uploaded URL and duration, then a transport bean carrying the sender
                            // profile and the same ack id as the stored message is sent.
                            if (isSuccess&& msgID != 0) {
                                AudioJson audioJson = new AudioJson();
                                audioJson.setRecoderURL(urlStr);
                                audioJson.setSeconds((int)seconds);
                                MessageBiz.setSendMsgState(other_user_id, msgID, 99, MsgTypeUtil.MSG_SENDING, audioJson.toJson());
                                NetTransationBean netBean = new NetTransationBean();
                                netBean.setAckId("" + msgID);
                                netBean.setTo("" + other_user_id);
                                netBean.setNickname(myUserBean.getUserName());
                                netBean.setAvatar(myUserBean.getUserHeadUrl());
                                netBean.setYtypevt(myUserBean.getVip());
                                netBean.setLevel(myUserBean.getLevel());
                                netBean.setType(MsgTypeUtil.AUDIO);
                                netBean.setRecoder_url(urlStr);
                                netBean.setRecoder_time((int)seconds);
                                DaoBiz.sendToService(netBean);
                            } else {
                                // A failed upload marks the stored message as MSG_SEND_FAIL so the
                                // list can show it as not sent.
                                if (msgID != 0) {
                                    //发送失败
                                    MessageBiz.setSendMsgState(other_user_id, msgID, 0, MsgTypeUtil.MSG_SEND_FAIL);
                                }
                            }
                            // The local recording is scheduled for deletion when the VM exits,
                            // whatever the upload result.
                            File file = new File(filepath);
                            if (file != null) {
                                file.deleteOnExit();
                            }
                        }
                        @Override
                        public void sendProgressChanged(int percentValue) {                        }
                    }.start(filepath);
                }
            }
        });

        // The empty listener makes the menu clickable, so touches on it are consumed there and
        // never reach this layout's onTouchEvent, which would otherwise close all panels.
        more_menu_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The cell at END_POSITION-1 is the delete key; any other cell maps to a global expression
        // index of (END_POSITION-1)*page + position, so with END_POSITION at 21, page 2 position 3
        // gives 43.
        expression_layout.setExpressionClick(new SendExpressionView.ExpressionClick() {

            @Override
            public void onClick(final int page, final int position) {
                final ExpressionUtil mFaceMap = new ExpressionUtil(getContext());
                if(position == (ExpressionAdapter.END_POSITION-1))
                {
                    mFaceMap.delExpression(edit_chat);
                }
                else
                {
                    // Any exception is only logged; a failure before the text is changed leaves
                    // the field as it was.
                    try {
                        int index=edit_chat.getSelectionStart();

                        String editContent = edit_chat.getText().toString();
                        String strTag = mFaceMap.getTagByPosition((ExpressionAdapter.END_POSITION-1)*page + position);
                        // With the cursor at the end, the tag is appended as a SpannableString
                        // whose ImageSpan covers the whole tag, so the text keeps the tag while
                        // showing the picture.
                        if (index == editContent.length()) {
                            ImageSpan imageSpan = new ImageSpan(getContext(), mFaceMap.getDrawableResourceID((ExpressionAdapter.END_POSITION-1)*page + position));
                            SpannableString spannableString = new SpannableString(strTag);
                            spannableString.setSpan(imageSpan, 0, strTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            edit_chat.append(spannableString);

                        } else {
                            // Otherwise the tag is spliced in at the cursor, the whole text is
                            // re-rendered, and the cursor goes right after the tag; for "abcd"
                            // with the cursor at 2 and a 4-char tag it ends at 6.
                            String former = editContent.substring(0, index);
                            String latter = editContent.substring(index, editContent.length());
                            String str = former+strTag+latter;
                            mFaceMap.tagToExpression(getContext(), edit_chat, str);
                            edit_chat.setSelection(former.length()+strTag.length());

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        });

        // Any change of the gift view to a non-visible state notifies the close listener,
        // including hides done by this class itself.
        sendGiftsView.setVisibilityChangedListener(new VisibilityChangedListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                if(visibility != VISIBLE)
                {
                    if(closeMoreViewListener != null)
                        closeMoreViewListener.onClick(null);
                }
            }
        });
        // The send button inside the expression panel sends whatever is in the edit field, like
        // the keyboard's send action.
        expression_layout.findViewById(R.id.send_message_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageToService();
            }
        });
        // Consumes taps on the send area so they neither close the panel through this layout's
        // onTouchEvent nor reach views beneath it.
        expression_layout.findViewById(R.id.send_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Counts non-overlapping occurrences by resuming each search just past the previous match;
     * "aaaa" with "aa" gives 2, and a null argument gives 0.
     */
    public int contentStrNumber(String content, String findstr) {
        int counter = 0;
        if(content == null || findstr == null)
            return 0;
        int indexOf = 0;
        while (true) {
            indexOf = content.indexOf(findstr, indexOf);
            if (indexOf < 0) {
                break;
            }
            indexOf = indexOf + findstr.length();
            counter++;
        }
        return counter;
    }

    /**
     * Must be called before the album, camera or gift menus are used, since those paths start
     * activities through this reference.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public void setShowMoreViewListener(OnClickListener showMoreViewListener) {
        this.showMoreViewListener = showMoreViewListener;
    }

    public void setCloseMoreViewListener(OnClickListener closeMoreViewListener) {
        this.closeMoreViewListener = closeMoreViewListener;
    }
    public void setOnEditClick(OnClickListener onEditClick) {
        this.onEditClick = onEditClick;
    }

    public void setOnExpressionClick(OnClickListener onExpressionClick) {
        this.onExpressionClick = onExpressionClick;
    }

    public void setOnMoreClick(OnClickListener onMoreClick) {
        this.onMoreClick = onMoreClick;
    }

    /**
     * Switches to text mode and hides the menu and expression panel; the gift view is left as it
     * is.
     */
    public void toMsgView(boolean isShowSoftKey) {
        to_msg_iv.setVisibility(View.GONE);
        to_audio_iv.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        edit_chat.setVisibility(View.VISIBLE);
        more_menu_layout.setVisibility(View.GONE);
        expression_layout.setVisibility(View.GONE);
        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
        // The synthetic down/up pair also passes through the edit field's touch listener, so it
        // raises isEditTouch and notifies the close and edit listeners like a real tap.
        if(isShowSoftKey) {
            //软键盘弹出去编辑
            edit_chat.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                    edit_chat.getLeft() + 5, edit_chat.getTop() + 5, 0));
            edit_chat.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                    edit_chat.getLeft() + 5, edit_chat.getTop() + 5, 0));
        }
        else{
            // Without the keyboard request the soft keyboard is closed instead, which the
            // panel-opening methods rely on.
            hideInput(getContext(), edit_chat);
        }
    }
    /**
     * Pushes the locally cached wallet into the gift view so its balance shows the latest amount.
     */
    public void updateGiftGold()
    {
        if(sendGiftsView != null)
            sendGiftsView.resetGold(WalletBean.localWallet);
    }
    /**
     * Same layout switch as toMsgView, but without touching the keyboard, because a real touch is
     * already opening it.
     */
    public void userTouchEditText()
    {
        to_msg_iv.setVisibility(View.GONE);
        to_audio_iv.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        edit_chat.setVisibility(View.VISIBLE);

        more_menu_layout.setVisibility(View.GONE);
        expression_layout.setVisibility(View.GONE);
        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
    }
    /**
     * Blocked entirely by the level limit; on API 23 and above a missing RECORD_AUDIO grant
     * triggers a request with code 1 and returns without switching, so voice mode needs another
     * tap after granting.
     */
    public void toAudioView() {
        if (LevelLimit.levelLimit(getContext())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) getContext()).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
        } else {
            //6.0以下先试录一次再删除
            String path = Environment.getExternalStorageDirectory() + "/recorder_audios";
            // The trial recording runs inside try/catch so a failure is only logged and the switch
            // to voice mode still happens.
            try {
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String mFileName = generalFileName();
                File f = new File(path, mFileName);
                AudioRecorderUtil util = new AudioRecorderUtil(f.getAbsolutePath());
                util.start();
                util.stop();
                f.deleteOnExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        {
            // Switches to voice mode: the record button replaces the edit field, panels close and
            // the keyboard is hidden.
            to_msg_iv.setVisibility(View.VISIBLE);
            to_audio_iv.setVisibility(View.GONE);
            expression_layout.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            edit_chat.setVisibility(View.GONE);
            more_menu_layout.setVisibility(View.GONE);
            hideInput(getContext(), edit_chat);

            to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
        }


    }


    /**
     * A random UUID gives each trial recording its own file name, so earlier trial files are never
     * overwritten.
     */
    private String generalFileName() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString() + ".amr";
    }

    /**
     * Goes to text mode without the keyboard, then shows only the more menu and notifies
     * onMoreClick before showMoreViewListener, which receives the tapped view.
     */
    public void toMoreView(View v) {
        toMsgView(false);
        more_menu_layout.setVisibility(View.VISIBLE);
        sendGiftsView.setVisibility(View.GONE);
        expression_layout.setVisibility(View.GONE);
        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
        if(onMoreClick != null)
            onMoreClick.onClick(null);
        if(showMoreViewListener != null)
            showMoreViewListener.onClick(v);
    }

    /**
     * Toggles: if the expression panel is open it returns to text mode with the keyboard;
     * otherwise it shows the panel, hides the keyboard and swaps the icon to the message selector.
     */
    public void toExpression() {
        if (LevelLimit.levelLimit(getContext())) {
            return;
        }

        if (expression_layout.getVisibility() == View.VISIBLE) {
            toMsgView(true);
        } else {
            toMsgView(false);

            expression_layout.setVisibility(View.VISIBLE);
            hideInput(getContext(), edit_chat);

            more_menu_layout.setVisibility(View.GONE);
            sendGiftsView.setVisibility(View.GONE);
            to_expression_iv.setImageResource(R.drawable.selector_chat_msg);
            if(onExpressionClick != null)
                onExpressionClick.onClick(null);
            if (showMoreViewListener != null)
                showMoreViewListener.onClick(null);
        }
    }

    /**
     * Hides all three panels and reports whether any of them was visible beforehand, so a true
     * result tells the caller that something was closed.
     */
    public boolean setMoreViewGone() {
        boolean result = more_menu_layout.getVisibility() == View.VISIBLE ||
                sendGiftsView.getVisibility()== View.VISIBLE ||
                expression_layout.getVisibility() == View.VISIBLE;
        more_menu_layout.setVisibility(View.GONE);
        sendGiftsView.setVisibility(View.GONE);
        expression_layout.setVisibility(View.GONE);
        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
        return result;
    }
    /**
     * Replaces the field's whole content with str, letting ExpressionUtil render the expression
     * tags in it.
     */
    public void setEditText(String str)
    {
        ExpressionUtil mFaceMap = new ExpressionUtil(getContext());
        mFaceMap.tagToExpression(getContext(), edit_chat, str);
    }


    /**
     * Shows the gift panel over text mode; hiding it later fires the close listener through the
     * gift view's visibility callback.
     */
    public void toGiftView() {
        toMsgView(false);
        sendGiftsView.setVisibility(View.VISIBLE);
    }

    /**
     * The peer id is also passed to the gift view so gifts go to the same user.
     */
    public void setUserId(long userId) {
        other_user_id = userId;
        sendGiftsView.setUserid(userId);
    }

    /**
     * A level-limited user loses the typed text, because the field is cleared before returning.
     * With no peer or empty text nothing happens and the text stays, so "hi" with a peer id of 0
     * remains in the field.
     */
    public void sendMessageToService() {
        if (LevelLimit.levelLimit(getContext())) {
            edit_chat.setText("");
            return;
        }
        String content = edit_chat.getText().toString();
        if (other_user_id == 0 || TextUtils.isEmpty(content)) {
            return;
        }
        // The field is cleared before the insert, so a second send action cannot send the same
        // text again.
        edit_chat.setText("");
        ChatListFragment.isWillScrollEnd = true;

        DaoBiz.insertTextandSendService(other_user_id, content,
                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, myUserBean.getUserID(),
                MsgTypeUtil.MSG_SENDING);
    }
    /**
     * Hides the camera entry of the more menu.
     */
    public void setLiveCameraViewGone()
    {
        menu_photo_ll.setVisibility(View.GONE);
    }

    /**
     * Stores the flag and forwards it to the gift view, so both use the same live-room mode.
     */
    public void setLiveVideoRomm(boolean isLiveVideoRoom) {
        this.isLiveVideoRoom = isLiveVideoRoom;
        if(sendGiftsView != null){
            sendGiftsView.setLiveVideoRomm(isLiveVideoRoom);
        }
    }

    /**
     * Closes the soft keyboard attached to the given view's window.
     */
    private void hideInput(Context context, View view)
    {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);

    }
    /**
     * Only touches that no child consumed reach here; each one closes every panel and the keyboard
     * before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        goneALLMoreViewAndListener();
        return super.onTouchEvent(event);
    }
    /**
     * The close listener is notified only when at least one panel was visible, while hiding always
     * runs.
     */
    private void goneALLMoreViewAndListener()
    {
        if(more_menu_layout.getVisibility() == View.VISIBLE  ||
                sendGiftsView.getVisibility()== View.VISIBLE ||
                expression_layout.getVisibility() == View.VISIBLE)
        {
            if(closeMoreViewListener != null)
                closeMoreViewListener.onClick(null);
        }
        goneALLView();
    }

    /**
     * Hides every panel, resets the expression icon and closes the keyboard.
     */
    public void goneALLView()
    {

        more_menu_layout.setVisibility(View.GONE);
        sendGiftsView.setVisibility(View.GONE);
        expression_layout.setVisibility(View.GONE);
        to_expression_iv.setImageResource(R.drawable.selector_chat_expression);
        hideInput(getContext(), edit_chat);
    }
    /**
     * Unlike goneALLView it leaves the keyboard and the expression icon as they are, since it runs
     * while the user is tapping into the edit field.
     */
    private void goneALLViewWithOutSoftKey()
    {
        more_menu_layout.setVisibility(View.GONE);
        sendGiftsView.setVisibility(View.GONE);
        expression_layout.setVisibility(View.GONE);
    }
    public void uploadPic(String picUrl)
    {
        //压缩
        Bitmap bitmap = PrivateBitmapUtils.compressBitmap(picUrl);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        String smallPicUrl = PrivateBitmapUtils.saveBitmap(bitmap);
        ChatListFragment.isWillScrollEnd = true;
        final int msgID = DaoBiz.getMsgID(DaoBiz.insertPic("" + other_user_id, "file://" + smallPicUrl,
                "file://" + smallPicUrl, bitmap.getWidth(), bitmap.getHeight(), MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "" + myUserBean.getUserID(),
                MsgTypeUtil.MSG_SENDING, null));

        if (msgID != 0) {
            uploadSmallPic(smallPicUrl, smallPicUrl, width,
                    height,
                    msgID);
        }
    }

    /**
     * Works on a new background thread in two passes: every image is first compressed and stored
     * as a message, then each stored one is uploaded. The ImageItem objects are overwritten, with
     * path becoming the compressed copy and id the message id.
     */
    public void uploadPic(ArrayList<ImageItem> images)
    {
        new Thread()
        {
            @Override
            public void run() {

                try {
                    if(images != null)
                    {
                        for(int i = 0; i < images.size(); i ++)
                        {
                            // Null items and images whose compression returns null are skipped, so
                            // they get no message and no upload.
                            if(images.get(i) == null)
                                continue;
                            //压缩
                            Bitmap bitmap = PrivateBitmapUtils.compressBitmap(images.get(i).path);
                            if(bitmap == null)
                                continue;
                            images.get(i).width = bitmap.getWidth();
                            images.get(i).height = bitmap.getHeight();
                            images.get(i).path = PrivateBitmapUtils.saveBitmap(bitmap);
                            ChatListFragment.isWillScrollEnd = true;
                            final int msgID = DaoBiz.getMsgID(DaoBiz.insertPic("" + other_user_id, "file://" + images.get(i).path,
                                    "file://" + images.get(i).path, bitmap.getWidth(), bitmap.getHeight(),
                                    MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "" + myUserBean.getUserID(), MsgTypeUtil.MSG_SENDING, null));
                            images.get(i).id = msgID;
                        }

                        for(int i = 0; i < images.size(); i ++)
                        {
                            // Items with an id of 0 got no stored message and are not uploaded.
                            if(images.get(i) != null && images.get(i).id != 0)
                            {
                                uploadSmallPic(images.get(i).path, images.get(i).path, images.get(i).width,
                                        images.get(i).height,
                                        images.get(i).id);
                            }
                        }
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Hands the upload to the shared PicUploader, bundling the peer id, sender profile, local
     * paths, size and the stored message id, so delivery can be tied back to that message.
     */
    public void uploadSmallPic(String smallPicUrl, String path,int width,int height,int msgId) {
        PicUploader.getInstance().upload(new UploadPicBean(other_user_id,
                myUserBean.getUserName(), myUserBean.getUserHeadUrl(),
                myUserBean.getVip(), myUserBean.getLevel(), smallPicUrl,
                path,width,height,msgId));
    }


    /**
     * A resultCode of 1004 is handled first: with data and requestCode IMAGE_PICKER the picked
     * images are uploaded, and any other combination shows a toast. Only when resultCode is not
     * 1004 is requestCode 1001 treated as a camera capture, so a 1004 result for request 1001 only
     * shows the toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == 1004) {
            if (data != null && requestCode == IMAGE_PICKER) {
                if(more_menu_layout != null)
                    more_menu_layout.setVisibility(View.GONE);
                // The picker returns its selection under the "extra_result_items" key as a
                // serialized list.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                uploadPic(images);
            } else {
                ToastUtil.show(getContext(), "没有数据");
            }
        } else if (requestCode == 1001) {
            if(more_menu_layout != null)
                more_menu_layout.setVisibility(View.GONE);
            ImagePicker picker = ImagePicker.getInstance();
            // The captured photo's path is read from the ImagePicker singleton, which recorded the
            // target file when takePicture started.
            String path = picker.getTakeImageFile().getAbsolutePath();
            uploadPic(path);
        }
    }

    /**
     * Non-empty trimmed text is kept as a draft message tagged with a prefix and MSG_SEND_DRAFT,
     * and the field is then cleared and the keyboard closed.
     */
    public void onDestroy()
    {
        String content = edit_chat.getText().toString().trim();
        if (content.length() > 0) {
            DaoBiz.insertText("" + other_user_id, "[草稿]" + content,
                    MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "" + myUserBean.getUserID(),
                    MsgTypeUtil.MSG_SEND_DRAFT, null, null);
        }

        if (edit_chat != null) {
            edit_chat.setText("");
            hideInput(getContext(), edit_chat);
        }
    }
}
