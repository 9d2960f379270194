/*
 * Invisible activity that handles a tap on a private-message push, then finishes itself. onCreate
 * reads the sender's details from the intent and reports the click when it came from the push
 * source. It stores the sender in the local database, then branches on app_state from the directSP
 * preferences. It opens the chat at once, posts a PrivateChatPushBean on EventBus, or stores the
 * target in static fields and relaunches the splash screen. openPendingChat later uses those
 * static fields and clears them.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.yixia.base.stats.EventReporter;
import com.yixia.privatechat.biz.DaoBiz;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.garvoza.play.bean.PrivateChatPushBean;

/**
 * 处理私信推送的点击，按应用状态打开私聊界面或转发事件。
 */
public class PushPrivateChatActivity extends Activity {

    /**
     * Static handoff from onCreate's killed-app branch to openPendingChat; a pendingUserId of 0
     * means nothing is waiting.
     */
    public static int pendingChatType;
    public static long pendingUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pushId = getIntent().getStringExtra("");
        int chat_type = getIntent().getIntExtra("type", 0);
        long user_id = getIntent().getLongExtra("from_user_id", 0);

        String nickname = getIntent().getStringExtra("nick");
        String userPic = getIntent().getStringExtra("userHeadUrl");
        int relationship = getIntent().getIntExtra("relationShip", 0);
        int vType = getIntent().getIntExtra("vtype", 0);
        int level = getIntent().getIntExtra("level", 0);

        int from = getIntent().getIntExtra("from", 0);

        int isGuanFang=getIntent().getIntExtra("isGuanfang",0);

        // Click statistics are sent only when the from extra equals 86985. A failure while
        // building the JSON is printed and does not stop the chat from opening.
        if (from == 86985) {
            MobclickAgent.onEvent(this, "push_count", String.valueOf(chat_type));
            try {
                JSONObject data = new JSONObject();
                data.put("push_id", TextUtils.isEmpty(pushId) ? "" : pushId);
                EventReporter.report("yzb_push_click", "", data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String uid = "" + user_id;
        //更新本地数据库
        DaoBiz.insertUser(uid, nickname, relationship, userPic, vType, level);

        SharedPreferences spf = getSharedPreferences("directSP", 0);
        // A missing app_state defaults to 2, which equals stateKilled, so with no recorded state
        // the splash path is taken. stateOther (3), or any value not listed, matches no branch,
        // and the activity just finishes.
        int state = spf.getInt("app_state", 2);
        if (state == stateForeground) {
            openChat(chat_type, user_id, false,isGuanFang);
        } else if (state == stateBackground || state == stateDetached) {
            EventBus.getDefault().post(new PrivateChatPushBean(chat_type, user_id, false,isGuanFang));
        } else if (state == stateKilled) {
            //launch splash. finish this activity.
            pendingChatType = chat_type;
            pendingUserId = user_id;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("", SplashNewActivity.class.getName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Meant to be called from a running activity after a launch from the killed state. Chat type
     * 10 opens ChatActivity and any other type opens NoAttentionListActivity. Both fields are
     * reset afterwards, so the pending chat opens only once.
     */
    public static void openPendingChat(Activity activity) {
        if (pendingUserId != 0) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setClassName("", pendingChatType == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity");
            i.putExtra("user_id", pendingUserId);
            activity.startActivity(i);
            pendingChatType = 0;
            pendingUserId = 0;
        }
    }

    /**
     * 打开私聊界面
     *
     * @param type       聊天类型，为10时打开ChatActivity，否则打开NoAttentionListActivity
     * @param user_id    用户的id号
     * @param freshList  随Intent传递的标记
     * @param isGuanFang 随Intent传递的官方标记
     */
    public void openChat(int type, long user_id, boolean freshList,int isGuanFang) {
        Intent i = new Intent(Intent.ACTION_VIEW);

        i.setClassName("", type == 10 ? "com.yixia.privatechat.activity.ChatActivity" : "com.yixia.privatechat.activity.NoAttentionListActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        i.putExtra("", freshList);
        i.putExtra("",isGuanFang);
        i.putExtra("user_id", user_id);
        this.startActivity(i);
    }

    /**
     * These numbers are matched against app_state read from preferences, so whatever writes that
     * preference must use the same values.
     */
    public static int stateForeground = 0;
    public static int stateBackground = 1;
    public static int stateKilled = 2;
    public static int stateOther = 3;
    public static int stateDetached = 5;
}
