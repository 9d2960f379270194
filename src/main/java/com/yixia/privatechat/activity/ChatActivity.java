/*
 * Runs a private chat screen with one other user, whose id comes from the launching intent. A
 * ChatListFragment shows the messages and a SendAnyView holds the input panel. On start the screen
 * restores and deletes any saved draft for the conversation, titles itself with the user's local
 * name, and hides input and the more menu for system conversations. A global-layout listener keeps
 * the list's bottom margin equal to the panel height and scrolls to the newest message when the
 * panel changes. The more menu offers report and blacklist actions and loads the blacklist before
 * its first display.
 */
package com.yixia.privatechat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.bean.BlackListBean;
import com.yixia.privatechat.bean.UserBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.fragment.ChatListFragment;
import com.yixia.privatechat.network.AddBlackRequest;
import com.yixia.privatechat.network.PrivateChatFeedbackRequest;
import com.yixia.privatechat.request.CancleBlackRequest;
import com.yixia.privatechat.request.GetBlackListRequest;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.view.SendAnyView;
import com.yixia.privatechat.viewholder.AudioViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;

/**
 * 私信聊天界面
 */
public class ChatActivity extends BaseFragmentActivity {

    ChatListFragment chatListFragment;
    TextView title_tv;
    ImageView back_iv;
    ImageView more_icon;
    SendAnyView send_any_layout;
    long otherUserId;
    /**
     * Recomputed each time showActionSheet runs and read by the sheet's item click.
     */
    private boolean isBlack = false;
    /**
     * Null means not yet loaded. The more button fetches it in that case, including after a failed
     * fetch.
     */
    List<Long> blackList;
    private AudioManager audiomanage;
    UserBean otherUserBean;

    @Override
    protected int getContentView() {
        return R.layout.chat_list;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        send_any_layout = (SendAnyView) findViewById(R.id.send_any_layout);
        send_any_layout.setActivity(this);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        more_icon = (ImageView) findViewById(R.id.more_icon);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing.
        otherUserId = getIntent().getLongExtra("user_id", 0);
        // A value of 1 marks a system conversation, which has no input panel or more menu.
        int isSys = getIntent().getIntExtra("isSys", 0);

        more_icon.setVisibility((isSys == 1) ? View.INVISIBLE : View.VISIBLE);
        more_icon.setEnabled(!(isSys == 1));

        send_any_layout.setVisibility(isSys == 1 ? View.GONE : View.VISIBLE);
        send_any_layout.setUserId(otherUserId);
        // Must run after otherUserId is read, because the draft query filters on it.
        setText();
        chatListFragment = new ChatListFragment(otherUserId);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.chat_user_list_layout, chatListFragment);
        // Commits even after the state has been saved, so the transaction can be lost if that
        // state is restored.
        fragmentTransaction.commitAllowingStateLoss();

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.chat_user_list_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // With no input panel, the message list runs down to the bottom edge.
        if (isSys == 1) {
            layoutParams.bottomMargin = 0;
            frameLayout.setLayoutParams(layoutParams);
        }
        initUserBean();
        getMemberInfo(otherUserId);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager wm2 = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(dm);
    }

    public void setText() {
        Cursor c = null;

        try {
            // A draft is a row with sendstatus MSG_SEND_DRAFT for this friend and the logged-in
            // member; only the first such row is used.
            c = getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI, null, "friendidmemberid = ? AND sendstatus = ? AND loginmemberid = ? ", new String[]{otherUserId + "", MsgTypeUtil.MSG_SEND_DRAFT + "",
                    MemberBean.getInstance().getMemberid() + ""}, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToPosition(0);
                    String message = c.getString(c.getColumnIndex("message"));

                    // replaceAll takes a regex, so the brackets of the marker are escaped.
                    String text = message.replaceAll("\\[草稿\\]", "");
                    send_any_layout.setEditText(text);

                    // Once restored into the input, the draft row is deleted and the
                    // conversation's stored last text is refreshed by friend id.
                    getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI, "friendidmemberid = ? AND sendstatus = ? AND loginmemberid = ? ", new String[]{otherUserId + "", MsgTypeUtil.MSG_SEND_DRAFT + "",
                            MemberBean.getInstance().getMemberid() + ""});
                    MemberRelationBiz.updateLastTextByFriendID(otherUserId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void initUserBean() {
        // A user missing from the local database leaves the title blank.
        otherUserBean = DaoBiz.getUser(this, otherUserId);

        if (null != otherUserBean) {
            title_tv.setText(otherUserBean.getUserName());
        } else {
            title_tv.setText("");
        }
    }

    @Override
    protected void setListener() {

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs only when setMoreViewGone returns false.
                if (!send_any_layout.setMoreViewGone()) {
                    finish();
                }
            }
        });
        more_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap fetches the blacklist and opens the sheet from the request
                // callback; later taps open the sheet at once.
                if (blackList == null) {
                    getBlackList();
                } else {
                    showActionSheet();
                }
            }
        });

        send_any_layout.setOnEditClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatListFragment.moveToEndItem();
            }
        });

        send_any_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // These fields persist across layout callbacks, so each change is handled once.
            int marginBottom;
            int softKeyMarginBottom = 0;

            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                send_any_layout.getContentView().getLocationOnScreen(location);
                // marginBottom starts at 0, so the first layout with a nonzero panel height sets
                // the margin.
                if (marginBottom != send_any_layout.getContentView().getHeight()) /** 只有在高度改变的情况下才进行修改 **/ {

                    marginBottom = send_any_layout.getContentView().getHeight();

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.chat_user_list_layout).getLayoutParams();
                    // The list's bottom margin matches the panel height, so the newest messages
                    // are not covered.
                    layoutParams.setMargins(0, layoutParams.topMargin, 0, marginBottom);
                    send_any_layout.getContentView().requestLayout();
                    chatListFragment.moveToEndItem();
                } else if (softKeyMarginBottom != location[1]) {
                    softKeyMarginBottom = location[1];
                    chatListFragment.moveToEndItem();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any audio message playback when the screen leaves the foreground.
        AudioViewHolder.stopPlayer();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Volume keys always adjust the music stream, with UI and a sound, and are consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * AudioManager.ADJUST_RAISE，增加音量 AudioManager.ADJUST_LOWER，降低音量
         */
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image picker results are forwarded whatever the result code; request 1001 is forwarded
        // only on RESULT_OK.
        if (requestCode == SendAnyView.IMAGE_PICKER) {
            send_any_layout.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            send_any_layout.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showActionSheet() {
        isBlack = false;
        if (blackList != null) {
            // contains() autoboxes the long id to Long, so it matches by value.
            isBlack = blackList.contains(otherUserId);
        }
        ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.setItems("举报该用户", isBlack ? "已拉黑" : "加入黑名单");
        builder.setCancelText("取消");
        builder.setItemHeight(50);
        builder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View view, int pos) {
                dialog.dismiss();
                switch (pos) {
                    case 0:
                        // The toast is shown before the report request is sent and does not depend
                        // on its result.
                        ToastUtil.show(context, "举报成功");
                        new PrivateChatFeedbackRequest().reportMember(otherUserId);
                        break;
                    case 1:
                        // For a user already blacklisted the item only closes the sheet.
                        if (!isBlack) {
                            showDeleteDialog(); // 加入黑名单
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定加入黑名单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                addBlackRequest(); // 加入黑名单
            }
        });
        builder.show();
    }

    /**
     * 获取黑名单
     */
    public void getBlackList() {
        new GetBlackListRequest() {
            public void onFinish(boolean result, String message, ResponseDataBean<BlackListBean> data) {
                // On success the cache is rebuilt from member ids; the sheet opens whether or not
                // the request succeeded.
                if (result) {
                    blackList = new ArrayList<Long>();
                    List<BlackListBean> list = data.getList();
                    for (BlackListBean bean : list) {
                        blackList.add(bean.getMemberid());
                    }
                }
                showActionSheet();
            }
        }.start(MemberBean.getInstance().getMemberid(), 0, 1000);
    }

    // 加入黑名单
    private void addBlackRequest() {
        new AddBlackRequest() {
            public void onFinish(boolean result, String message, Map<Long, Integer> map) {
                super.onFinish(result, message, map);
                if (result) {
                    if (blackList != null) {
                        // If the list was never loaded, the next more tap fetches it fresh from
                        // the server.
                        blackList.add(otherUserId);
                    }
                    ToastUtil.show(context, "添加黑名单成功");
                } else {
                    // Shows the server's message when one is given and a generic retry text
                    // otherwise.
                    if (message == null || message.isEmpty()) {
                        ToastUtil.show(context, "添加黑名单失败,请重试！");
                    } else {
                        ToastUtil.show(context, message);
                    }
                }
            }
        }.start(otherUserId);

    }

    // 取消黑名单
    private void removeBlackRequest() {
        new CancleBlackRequest() {
            public void onFinish(boolean result, String message, Map<Long, Integer> map) {
                if (result) {
                    if (blackList != null) {
                        // A long cannot narrow to the int index overload, so this calls
                        // remove(Object) and removes the id by value.
                        blackList.remove(otherUserId);
                    }
                    ToastUtil.show(context, "取消黑名单成功");
                } else {
                    ToastUtil.show(context, "取消黑名单失败,请重试！");
                }
            }
        }.start(otherUserId);
    }

    private void getMemberInfo(long userId) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusWalletBean walletBean) {
        // Updates the static local wallet balance and then refreshes the panel's gift gold; the
        // null check covers events that arrive before findView.
        WalletBean.localWallet = walletBean.getGoldcoin();
        if (send_any_layout != null) {
            send_any_layout.updateGiftGold();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: the activity closes only when setMoreViewGone returns false.
        if (!send_any_layout.setMoreViewGone()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the input panel after the base class has torn down the activity.
        send_any_layout.onDestroy();
    }
}
