package com.yixia.privatechat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.MessageListAdapter;
import com.yixia.privatechat.listener.IMContentObserver;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;

public class MessageListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    RecyclerView mListView;
    Cursor cursor;
    MessageListAdapter messageListAdapter;
    private Uri uri;
    private int relation;
    private int LOADER_ID;
    LinearLayout network_waring_ll, no_friends;
    boolean isShowNofriend = false;
    IMContentObserver.MsgChangeListener msgChangeListener;
    /**
     * 注册广播，检测网络状态
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                initNetWorkState();
            }
        }
    };

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.message_list_fragment;
    }

    @Override
    protected void findView() {
        mListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        network_waring_ll = (LinearLayout) rootView.findViewById(R.id.network_waring_ll);
        no_friends = (LinearLayout) rootView.findViewById(R.id.no_friends);
    }
    View headView;
    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(manager);
        messageListAdapter.setHeadView(headView);
        messageListAdapter.setOnItemClick(item_listener);
        mListView.setAdapter(messageListAdapter);
        initNetWorkState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(myNetReceiver, filter);
    }

    @Override
    protected void initData() {
        messageListAdapter = new MessageListAdapter(context);
    }

    public void initCursor(){
        if(getActivity()!=null && getActivity().getSupportLoaderManager() != null){
            getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null, MessageListFragment.this);
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        initCursor();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
    }

    View.OnClickListener item_listener;

    public void setOnItemClickListener(View.OnClickListener click) {
        item_listener = click;
        if (messageListAdapter != null)
            messageListAdapter.setOnItemClick(click);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
            if (cursor != null)
                cursor.close();
            if (myNetReceiver != null) {
                getActivity().unregisterReceiver(myNetReceiver);
                myNetReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnMsgChangeListener(IMContentObserver.MsgChangeListener msgChangeListener) {
        this.msgChangeListener = msgChangeListener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String where;
        String[] args_;

        if (relation == MsgTypeUtil.RELATION_FRIENDS) {
            where = "((relation =? AND tmprelation !=?) OR tmprelation =?) AND memberid =? AND lastdisplaytext is not null";
            args_ = new String[]{"" + MsgTypeUtil.RELATION_FRIENDS, "" + MsgTypeUtil.RELATION_NOATTENTON, "" + MsgTypeUtil.RELATION_FRIENDS, "" + MemberBean.getInstance().getMemberid()};
        } else {
            where = "(tmprelation=? OR (relation =? AND (tmprelation =? OR tmprelation=?))  ) AND memberid =? AND lastdisplaytext is not null";
            args_ = new String[]{"" + MsgTypeUtil.RELATION_NOATTENTON, "" + MsgTypeUtil.RELATION_NOATTENTON, "" + MsgTypeUtil.RELATION_NOTHING, "" + MsgTypeUtil.RELATION_UNKNOW, "" + MemberBean.getInstance().getMemberid()};

        }
        return new CursorLoader(getActivity(), uri, null, where, args_, "updatetime desc ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        Log.w("DaoBiz: cursorloader", "onLoadFinished: data.count=" + (data == null ? "0" : data.getCount()));
        if (data != null) {
            if(msgChangeListener!=null)msgChangeListener.onChange();
            messageListAdapter.swapCursor(data);
            cursor = data;

            if (cursor.getCount() == 0 && isShowNofriend)
                no_friends.setVisibility(View.VISIBLE);
            else
                no_friends.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        messageListAdapter.swapCursor(null);
    }

    public void setLoaderID(int id) {
        LOADER_ID = id;
    }

    public void setUri(Uri uri, int relation) {
        this.uri = uri;
        this.relation = relation;
    }

    public void setHeadView(View headView){
        this.headView = headView;
    }

    private void initNetWorkState() {
        // 检测网络状态，如果网络断开，显示提示栏
        ConnectivityManager connect = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connect.getActiveNetworkInfo();

        if (network != null && network.isAvailable()) {
            // 网络连接
            network_waring_ll.setVisibility(View.GONE);
            network.getTypeName();
        } else {
            // 网络断开
            network_waring_ll.setVisibility(View.VISIBLE);
        }

    }

    public void setShowNofriendView(boolean isShow) {
        isShowNofriend = isShow;
    }
}
