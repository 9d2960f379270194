package com.yixia.privatechat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yixia.privatechat.view.LiveMessageView;

/**
 * 直播间私信: the live room's private messages (LiveMessageView: the threads, and the chat with
 * one member), opened by the live and publish screens on the member in "memberID".
 */
public class LivePrivateChatActivity extends FragmentActivity {

    private LiveMessageView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = new LiveMessageView(this);
        setContentView(messageView);
        messageView.setLiveVideoRoom(true);
        messageView.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        long memberId = getIntent().getLongExtra("memberID", 0);
        if (memberId != 0) {
            messageView.onItemClick(memberId, 0);
        }
    }

    @Override
    public void onBackPressed() {
        if (!messageView.onBack(true)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        messageView.releaseData();
        super.onDestroy();
    }
}
