package com.yixia.privatechat.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.NoAttentionListActivity;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.listener.IMContentObserver;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.BaseFragment;

public class MessageListParentFragment extends BaseFragment implements IMContentObserver.MsgChangeListener{
    MessageListFragment chatListFragment;
    View headView;
    @Override
    protected String setTitle() {
        return "私信";
    }

    @Override
    protected int onCreateView() {
        return R.layout.message_list;
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {
        chatListFragment = new MessageListFragment();
        chatListFragment.setUri(IMPrivate.YxMemberRealtionView.CONTENT_URI, MsgTypeUtil.RELATION_FRIENDS);
        chatListFragment.setLoaderID(2);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_end_layout,null);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(System.currentTimeMillis() - onChatClickTime >= 1000){
                    onChatClickTime = System.currentTimeMillis();
                    headView.findViewById(R.id.unReadNumber).setVisibility(View.GONE);
                    Intent intent = new Intent(getContext(), NoAttentionListActivity.class);
                    startActivity(intent);
                }

            }
        });
        chatListFragment.setHeadView(headView);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.message_user_list_layout, chatListFragment);
        fragmentTransaction.commitAllowingStateLoss();
        setUnReadNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        chatListFragment.setOnMsgChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        chatListFragment.setOnMsgChangeListener(null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    public static long onChatClickTime = 0;

    public void setUnReadNumber(){
        if(headView != null){
            TextView unReadNumber = (TextView) headView.findViewById(R.id.unReadNumber);
            int noAttentionMsgCount = MessageBiz.getNoAttentionUnReadMsgCount();
            if(noAttentionMsgCount > 0){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)unReadNumber.getLayoutParams();
                if(noAttentionMsgCount > 99){
                    unReadNumber.setText("...");
                    unReadNumber.setBackgroundResource(R.drawable.tip_big_img);
                    params.width = DensityUtil.dipToPx(getContext(),20f);
                    params.height = DensityUtil.dipToPx(getContext(),14f);
                }else if(noAttentionMsgCount > 9){
                    unReadNumber.setText(noAttentionMsgCount+"");
                    unReadNumber.setBackgroundResource(R.drawable.tip_big_img);
                    params.width = DensityUtil.dipToPx(getContext(),20f);
                    params.height = DensityUtil.dipToPx(getContext(),14f);
                }else {
                    unReadNumber.setText(noAttentionMsgCount +"");
                    unReadNumber.setBackgroundResource(R.drawable.shape_unread_msg_bg);
                    params.width = DensityUtil.dipToPx(getContext(),16f);
                    params.height = DensityUtil.dipToPx(getContext(),16f);
                }
                unReadNumber.setLayoutParams(params);
                unReadNumber.setVisibility(View.VISIBLE);
            }else {
                unReadNumber.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChange() {
        setUnReadNumber();
    }
}
