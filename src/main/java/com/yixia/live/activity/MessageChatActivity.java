/*
 * Shows the chat list by placing a MessageChatFragment into the content container; the activity
 * has no title and no other logic of its own.
 */
package com.yixia.live.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.fragment.MessageChatFragment;

import tv.garvoza.base.base.AppBaseActivity;

/**
 * 聊天列表
 */
public class MessageChatActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added on each onCreate with no transition animation, and its commit
        // allows state loss.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(R.id.content, new MessageChatFragment());
        trans.setTransition(FragmentTransaction.TRANSIT_NONE);
        trans.commitAllowingStateLoss();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_message_chat_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        return false;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {

    }
}
